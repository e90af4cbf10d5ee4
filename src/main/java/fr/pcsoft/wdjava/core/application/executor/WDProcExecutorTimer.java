/*
 * Singleton that schedules callbacks as TimerSystem timers wrapped in TimerExecutionTask.
 */
package fr.pcsoft.wdjava.core.application.executor;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.timer.TimerSystem;

public class WDProcExecutorTimer extends ProcExecutor
{
   private static final int ACTION_START = 1;
   private static final int ACTION_STOP = 2;


   protected static WDProcExecutorTimer instance;


   public static final WDProcExecutorTimer getInstance()
   {
      if (instance==null)
         instance=new WDProcExecutorTimer();
      return instance;
   }

   private WDProcExecutorTimer()
   {}

   /**
    * With iOldAction 2, any task found for the callback is unregistered and a new timer is made.
    * With 1, a timer is always made. With any other value, such as 0, an existing task for the
    * callback makes it run at once with its parameters and null is returned; with no existing
    * task, a timer is made.
    */
   @Override
   protected ExecutionTask schedule(WDCallback p_task, int p_repetitions, int p_delay, int iOldAction, WDObjet... p_params)
   {
      int iAction = ACTION_START;
      if (iOldAction==ACTION_STOP)
      {
         // Replace the task already registered for this callback
         ExecutionTask task = find(p_task);
         if (task!=null)
            unregister(task);
      }
      else
         if (iOldAction!=ACTION_START && find(p_task)!=null)
            iAction = 0;
      if (iAction!=0)
         return new TimerExecutionTask(this,(TimerSystem.createTimer(p_task, p_delay, TimerSystem.getDefaultContext(), false, p_repetitions, p_params)));
      else
         p_task.execute(p_params);
      return null;
   }

}
