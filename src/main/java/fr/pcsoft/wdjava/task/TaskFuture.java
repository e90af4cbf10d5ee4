/*
 * FutureTask wrapper that links a WDTacheParallele to its execution. On pool threads the executor
 * itself calls the before and after hooks. When run on the main UI thread, run calls those hooks
 * directly and installs the task as the dispatcher's task handler for the length of the run.
 * FutureTask.run keeps the callable's own exceptions inside the future.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

import java.util.concurrent.FutureTask;

public final class TaskFuture extends FutureTask<WDObjet>
{
	final WDTacheParallele task;

	@Override
	public void run()
	{
		boolean bIsMainThread = UiThreadDispatcher.isMainThread();
		if (bIsMainThread)
		{
			TaskExecutor.getInstance().beforeExecute(Thread.currentThread(), this);
			UiThreadDispatcher.setTaskHandler(task);
		}

		try
		{
			super.run();

			if (bIsMainThread)
				TaskExecutor.getInstance().afterExecute(this, null);
		}
		catch (Throwable error)
		{
			if (bIsMainThread)
				TaskExecutor.getInstance().afterExecute(this, error);
		}
		finally
		{
			if (bIsMainThread)
				UiThreadDispatcher.setTaskHandler((DbHandleProvider) null);
		}
	}

	public TaskFuture(WDTacheParallele callable)
	{
		super(callable);
		task = callable;
		// Publishes this future as the task's current one while holding the run state's monitor.
		synchronized (callable.execution)
		{
			callable.execution.future = this;
		}
	}

	/**
	 * Obtient la tâche sous-jacente.
	 * 
	 * @return Un objet de type WDTacheParallele.
	 */
	public final WDTacheParallele getTask()
	{
		return task;
	}
}
