/*
 * Lazily created singleton whose synchronized schedule wraps each callback and its parameters in a
 * new UIExecutionTask, ignoring repetitions, delay and iOldAction.
 */
package fr.pcsoft.wdjava.core.application.executor;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

public class WDProcExecutorUIThread extends ProcExecutor
{
   protected static WDProcExecutorUIThread instance;


   public static WDProcExecutorUIThread getInstance()
   {
      if (instance==null)
         instance = new WDProcExecutorUIThread();
      return instance;
   }

   private WDProcExecutorUIThread()
   {}

   @Override
   protected synchronized ExecutionTask schedule(WDCallback p_task, int p_repetitions, int p_delay, int iOldAction, WDObjet... p_params)
   {
      return new UIExecutionTask(this,p_task,p_params);
   }

}
