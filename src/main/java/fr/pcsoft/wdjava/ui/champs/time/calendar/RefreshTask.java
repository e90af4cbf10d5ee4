package fr.pcsoft.wdjava.ui.champs.time.calendar;

class RefreshTask
  implements Runnable
{
  final AbstractCalendar calendar;
  
  @Override
  public void run()
  {
    calendar.appelPCode(124);
    calendar.appelPCode(120);
  }
  
  RefreshTask(AbstractCalendar calendar)
  {
    this.calendar = calendar;
  }
}
