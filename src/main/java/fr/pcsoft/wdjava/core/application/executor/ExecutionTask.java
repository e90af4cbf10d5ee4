/*
 * Base for a unit of work owned by a ProcExecutor; subclasses call dispatch when their work ends,
 * which unregisters the task.
 */
package fr.pcsoft.wdjava.core.application.executor;

import fr.pcsoft.wdjava.core.WDCallback;

public abstract class ExecutionTask
{

   final ProcExecutor owner;

   protected ExecutionTask(ProcExecutor p_owner)
   {
      owner=p_owner;
   }

   public void dispatch()
   {
      ProcExecutor.unregister(this);
   }

   public abstract void restart();

   public abstract void clear();

   public abstract WDCallback getCallback();

   public abstract void cancel();

}
