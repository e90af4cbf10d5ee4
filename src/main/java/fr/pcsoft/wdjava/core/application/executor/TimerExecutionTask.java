/*
 * Ties a TimerHandle to an ExecutionTask: the constructor resets the timer state and becomes its
 * listener. Only the timer's end event dispatches and unregisters the task; start and tick events
 * are ignored.
 */
package fr.pcsoft.wdjava.core.application.executor;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.timer.TimerHandle;
import fr.pcsoft.wdjava.timer.TimerListener;
import fr.pcsoft.wdjava.timer.TimerSystem;

final class TimerExecutionTask extends ExecutionTask implements TimerListener
{
   final WDProcExecutorTimer owner;
   private TimerHandle timer;

   @Override
   public void restart()
   {
      if (timer!=null)
         timer.start();
   }

   TimerExecutionTask(WDProcExecutorTimer p_owner,TimerHandle p_timer)
   {
      super(p_owner);
      owner=p_owner;
      timer=p_timer;
      timer.setState(0);
      timer.setListener(this);
   }

   @Override
   public WDCallback getCallback()
   {
      return timer.getCallback();
   }

   /**
    * Dropping the handle makes restart a no-op.
    */
   @Override
   public void clear()
   {
      timer=null;
   }

   @Override
   public void cancel()
   {
      // Stops the timer through TimerSystem by its id rather than through the handle itself.
      TimerSystem.stopTimer(timer.getId());
   }


   @Override
   public void onTimerStart(int p_iCode)
   {}

   @Override
   public void onTimerEnd(int p_iCode)
   {
      dispatch();
   }

   @Override
   public void onTimerTick(int p_iCode)
   {}
}
