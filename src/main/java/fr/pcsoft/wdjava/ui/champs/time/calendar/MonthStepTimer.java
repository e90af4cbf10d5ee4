/*
 * A repeating timer that moves the calendar one month forward or back on each tick and shortens
 * its interval the longer it runs.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.RepeatingTimer;

class MonthStepTimer
  extends RepeatingTimer
{
  final AbstractCalendar calendar;
  final boolean nextMonth;
  int tickCount = 0;
  
  @Override
  public void onTick()
  {
    if (nextMonth) {
      // The flag is true only on the first tick, while tickCount is still 0.
      calendar.afficherMoisSuivant(tickCount == 0);
    } else {
      calendar.afficherMoisPrecedent(tickCount == 0);
    }
    tickCount += 1;
    int newTimerInterval = getInterval();
    // After the increment, the interval halves at ticks 1, 2 and 6 and becomes 20 at tick 12. A
    // timer started at 400 therefore runs at 200, 100, 50, then 20.
    switch (tickCount)
    {
      case 0: 
      case 3: 
      case 7: 
      case 8: 
      case 9: 
      case 10: 
      case 11: 
      default: 
        break;
      case 1: 
        newTimerInterval /= 2;
        break;
      case 2: 
      case 6: 
        newTimerInterval /= 2;
        break;
      case 12: 
        newTimerInterval = 20;
    }
    if (newTimerInterval != getInterval()) {
      setInterval(newTimerInterval);
    }
  }
  
  MonthStepTimer(AbstractCalendar calendar, int interval, boolean nextMonth)
  {
    super(interval);
    this.calendar = calendar;
    this.nextMonth = nextMonth;
  }
}
