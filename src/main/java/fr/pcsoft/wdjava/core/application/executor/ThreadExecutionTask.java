/*
 * Wraps a WDThreadWL as an ExecutionTask: the constructor subscribes the task to the thread, so
 * the thread's end triggers dispatch and unregistration. Clear drops the thread, which turns
 * restart and cancel into no-ops.
 */
package fr.pcsoft.wdjava.core.application.executor;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.thread.WDThreadWL;
import fr.pcsoft.wdjava.thread.HtmlCallback;

final class ThreadExecutionTask extends ExecutionTask implements HtmlCallback
{
   /**
    * Same owner as the base field, kept here with its narrower type.
    */
   final WDProcExecutorThread owner;
   private WDThreadWL thread;


   @Override
   public WDCallback getCallback()
   {
      return thread.getCallback();
   }


   @Override
   public void cancel()
   {
      if (thread!=null)
         thread.setRepeatCount(0);
   }


   @Override
   public void onThreadEnd()
   {
      dispatch();
   }


   ThreadExecutionTask(WDProcExecutorThread p_owner,WDThreadWL p_thread)
   {
      super(p_owner);
      owner=p_owner;
      thread=p_thread;
      thread.addListener(this);
   }

   @Override
   public void clear()
   {
      thread=null;
   }

   @Override
   public void restart()
   {
      if (thread!=null && !thread.isAlive())
         thread.startThread();
   }
}
