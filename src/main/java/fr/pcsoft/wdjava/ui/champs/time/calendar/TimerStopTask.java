/*
 * A Runnable that stops the given repeating timer when run and does nothing if that timer is null.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.RepeatingTimer;

class TimerStopTask
  implements Runnable
{
  final AbstractCalendar calendar;
  final RepeatingTimer timer;
  
  @Override
  public void run()
  {
    if (timer != null) {
      timer.stop();
    }
  }
  
  TimerStopTask(AbstractCalendar calendar, RepeatingTimer timer)
  {
    this.calendar = calendar;
    this.timer = timer;
  }
}
