/*
 * Application lifecycle listener that stops the task pool with shutdownNow when the application
 * finishes.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

class TaskExecutorShutdownHook extends LanceurCallbackAdapter
{
	final TaskExecutor executor;

	TaskExecutorShutdownHook(TaskExecutor executor)
	{
		this.executor = executor;
	}

	@Override
	public void onFinish()
	{
		executor.shutdownNow();
	}
}
