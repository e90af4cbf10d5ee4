/*
 * Lazily created singleton that passes eligible callbacks to WDBackgroudTaskScheduler; schedule
 * always returns null.
 */
package fr.pcsoft.wdjava.core.application.executor;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.WDBackgroudTaskScheduler;

public class WDProcExecutorBackgroundTask extends ProcExecutor
{
   protected static WDProcExecutorBackgroundTask instance;

   /**
    * Only a callback with mode 0 and no context is scheduled; any other is ignored. Integer
    * division truncates the delay, so 90000 gives 1 and 59999 gives 0. Repetitions, iOldAction and
    * parameters are not used.
    */
   @Override
   protected ExecutionTask schedule(WDCallback p_task, int p_repetitions, int p_delay, int iOldAction, WDObjet... p_params)
   {
      // The scheduler works with a delay in minutes
      if (p_task.getMode()==0 && p_task.getContext()==null)
         WDBackgroudTaskScheduler.scheduleTask(p_task, p_delay/60000, true);
      return null;
   }


   public static final WDProcExecutorBackgroundTask getInstance()
   {
      if (instance == null)
         instance=new WDProcExecutorBackgroundTask();
      return instance;
   }

   private WDProcExecutorBackgroundTask()
   {}

}
