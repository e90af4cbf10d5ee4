/*
 * Supplies the three DayGridView pages of the calendar's sliding pager and keeps their models one
 * month apart. After a page change the models rotate among the pages, and the leftover one is
 * recycled by copying a neighbour into it and shifting it one month. Only the current model then
 * keeps the calendar as listener.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;

import fr.pcsoft.wdjava.ui.utils.SlidingPager;

class CalendarPager extends SlidingPager<DayGridView> {
  final WDCalendrier calendar;

  @Override
  public DayGridView createPage(Context context) {
    return new DayGridView(calendar, context);
  }
  
  @Override
  public void onPageSelected() {
    calendar.updateLibelleMoisCourant();
    calendar.appelPCode(118);
  }
  
  @Override
  public void onPageDeselected() {
    DayGridView previous = getPrevious();
    DayGridView current = getCurrent();
    DayGridView next = getNext();
    CalendarModel previousModel = previous.getModel();
    CalendarModel currentModel = current.getModel();
    CalendarModel nextModel = next.getModel();
    current.setModel(previousModel);
    next.setModel(currentModel);
    // copyFrom must run before previousMonth, which reads the copied month and year; at January of
    // year 1 previousMonth returns early and leaves a duplicate of the previous month.
    CalendarModel newModel = nextModel.copyFrom(previousModel);
    newModel.previousMonth(calendar.firstDayOfWeek);
    previous.setModel(newModel);
    previous.getModel().setListener(null);
    current.getModel().setListener(calendar);
    next.getModel().setListener(null);
  }
  
  @Override
  public void onReleasePages() {
    DayGridView previous = getPrevious();
    DayGridView current = getCurrent();
    DayGridView next = getNext();
    CalendarModel previousModel = previous.getModel();
    CalendarModel currentModel = current.getModel();
    CalendarModel nextModel = next.getModel();
    previous.setModel(currentModel);
    current.setModel(nextModel);
    CalendarModel newModel = previousModel.copyFrom(nextModel);
    // Mirror case: the old previous model becomes the month after the new current one; nextMonth
    // stops at December 9999.
    newModel.nextMonth(calendar.firstDayOfWeek);
    next.setModel(newModel);
    previous.getModel().setListener(null);
    current.getModel().setListener(calendar);
    next.getModel().setListener(null);
  }
  
  CalendarPager(WDCalendrier calendrier, Context context) {
    super(context);
    calendar = calendrier;
    creerPages(context);
  }
}
