package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

/**
 * Ecoute l'application pour ses threads : à la fin de l'application, les threads en cours en sont avertis.
 */
class ApplicationListener extends LanceurCallbackAdapter
{
	@Override
	public void onFinish()
	{
		ThreadManager.notifyThreads(ThreadManager.EVENT_APPLICATION_END);
	}
}
