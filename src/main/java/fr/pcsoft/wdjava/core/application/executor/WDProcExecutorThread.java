package fr.pcsoft.wdjava.core.application.executor;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.thread.WDThreadWL;

/**
 * Exécution de procédures dans un thread : chaque demande lance un thread qui exécute la procédure le
 * nombre de fois demandé, après le délai demandé.
 */
public class WDProcExecutorThread extends ProcExecutor
{
	protected static WDProcExecutorThread	instance;

	public static WDProcExecutorThread getInstance()
	{
		if (instance == null)
			instance = new WDProcExecutorThread();
		return instance;
	}

	private WDProcExecutorThread()
	{
	}

	@Override
	protected synchronized ExecutionTask schedule(WDCallback p_task, int p_repetitions, int p_delay, int iOldAction, WDObjet... p_params)
	{
		WDThreadWL thread = new WDThreadWL(p_task.getName(), p_task, p_params, p_repetitions, p_delay);
		ExecutionTask task = new ThreadExecutionTask(this, thread);
		thread.startThread();
		return task;
	}
}
