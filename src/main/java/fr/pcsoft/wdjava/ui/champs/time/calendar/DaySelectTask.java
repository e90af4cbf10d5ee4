/*
 * A Runnable that hands a tapped day to the grid's calendar through onSelectJour, passing false
 * twice and the calendar's current multiselection flag.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.PackedDate;

class DaySelectTask
  implements Runnable
{
  final PackedDate day;
  final DayGridView gridView;
  
  @Override
  public void run()
  {
    gridView.calendar.onSelectJour(day, false, false, gridView.calendar.isMultiselection());
  }
  
  DaySelectTask(DayGridView gridView, PackedDate day)
  {
    this.gridView = gridView;
    this.day = day;
  }
}
