/*
 * Keeps a calendar's selected days in insertion order and supports single, additive and range
 * selection. A LinkedHashSet holds the days, so getFirstDay and getSelectedDay return the earliest
 * day still present, and getDay can return days in insertion or sorted order. The mode decides
 * whether selectDay may add to the set, and removeInvalidDays checks each day against the owning
 * calendar's bounds.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashSet;

class DateSelection
{
  public static final int MODE_EXTENDED = 0;
  public static final int MODE_SINGLE = 1;
  public static final int MODE_MULTIPLE = 2;
  private int mode;
  /**
   * Equal days are stored once. The field becomes null after release, and every other method here
   * would then fail on it.
   */
  private LinkedHashSet selectedDays;
  final AbstractCalendar calendar;
  
  public boolean removeDay(PackedDate day)
  {
    return selectedDays.remove(day);
  }
  
  public void selectDay(PackedDate day, boolean addToSelection)
  {
    // In mode 0 each call replaces the whole selection, whatever addToSelection says.
    if ((mode == 0) || (!addToSelection)) {
      selectedDays.clear();
    }
    selectedDays.add(day);
  }
  
  DateSelection(AbstractCalendar calendar)
  {
    this.calendar = calendar;
    selectedDays = new LinkedHashSet();
    mode = 1;
  }
  
  public PackedDate getFirstDay()
  {
    PackedDate result;
    if (selectedDays.size() > 0) {
      result = (PackedDate)selectedDays.iterator().next();
    } else {
      result = null;
    }
    return result;
  }
  
  /** Jour sélectionné (le premier de la sélection). */
  public PackedDate getSelectedDay()
  {
    return getFirstDay();
  }
  
  public void deselectAll()
  {
    clear();
  }
  
  public void release()
  {
    if (selectedDays != null)
    {
      selectedDays.clear();
      selectedDays = null;
    }
  }
  
  public int count()
  {
    return selectedDays.size();
  }
  
  public void selectRange(PackedDate from, PackedDate to)
  {
    selectedDays.clear();
    boolean backwards = from.isAfter(to);
    GregorianCalendar cal = ValueConverter.getFrenchCalendar();
    selectDay(from, true);
    // Steps one day at a time toward to, in either direction; field 6 is Calendar.DAY_OF_YEAR.
    // Going from the 5th to the 3rd selects the 5th, 4th and 3rd, but in mode 0 only the last day
    // remains, because each selectDay clears the set first.
    while (!from.sameAs(to))
    {
      cal.set(from.getYear(), DateTimeUtils.toCalendarMonth(from.getMonth()), from.getDay());
      cal.add(6, backwards ? - 1 : 1);
      from = new PackedDate(cal);
      selectDay(from, true);
    }
  }
  
  public void removeInvalidDays()
  {
    Iterator iterator = selectedDays.iterator();
    while (iterator.hasNext())
    {
      PackedDate nextDay = (PackedDate)iterator.next();
      // This is a reference comparison: a day is kept only when verifBorneJour returns the very
      // same instance. Removal goes through the iterator so the loop stays valid.
      if (nextDay != calendar.verifBorneJour(nextDay)) {
        iterator.remove();
      }
    }
  }
  
  public PackedDate getDay(int index, boolean sorted)
  {
    PackedDate resultDay = null;
    int dayCount = count();
    // index is 1-based, and 0 or a value past count gives null. With days 7, 2 and 9 added in that
    // order, index 2 yields 2 unsorted or 7 sorted, by PackedDate's natural ordering.
    if ((index > 0) && (index <= dayCount)) {
      if (dayCount == 1)
      {
        resultDay = getFirstDay();
      }
      else
      {
        PackedDate[] days = new PackedDate[dayCount];
        selectedDays.toArray(days);
        if (sorted) {
          Arrays.sort(days);
        }
        resultDay = days[(index - 1)];
      }
    }
    return resultDay;
  }
  
  public void clear()
  {
    selectedDays.clear();
  }
  
  public int getMode()
  {
    return mode;
  }
  
  public boolean contains(PackedDate day)
  {
    return selectedDays.contains(day);
  }
  
  public void setMode(int mode)
  {
    this.mode = mode;
  }
}
