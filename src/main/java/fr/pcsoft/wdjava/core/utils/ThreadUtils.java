package fr.pcsoft.wdjava.core.utils;

/**
 * Arrêt des threads : voir {@link ThreadStopper}.
 */
public class ThreadUtils extends ThreadStopper
{
	/** @see ThreadStopper#stopCurrentThread() */
	public static void terminateCurrentThread()
	{
		stopCurrentThread();
	}
}
