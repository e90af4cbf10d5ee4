/*
 * A task whose call runs the calendar's procedure code 124 and then 120, in that order, and
 * returns null.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.NotifyingTask;

class RefreshTask
  extends NotifyingTask<Object>
{
  final AbstractCalendar calendar;
  
  @Override
  public Object call()
  {
    calendar.appelPCode(124);
    calendar.appelPCode(120);
    return null;
  }
  
  RefreshTask(AbstractCalendar calendar)
  {
    this.calendar = calendar;
  }
}
