package fr.pcsoft.wdjava.thread;

import java.util.ArrayList;
import java.util.List;

/**
 * Groupe des threads lancés par un même propriétaire, arrêtés ensemble.
 */
public class RowGroup
{
	private final List<WDThread> threads = new ArrayList<WDThread>();

	public RowGroup()
	{
	}

	/**
	 * Ajoute un thread au groupe.
	 */
	public synchronized void add(WDThread pThread)
	{
		if (!threads.contains(pThread))
		{
			threads.add(pThread);
		}
	}

	/**
	 * Retire un thread du groupe.
	 */
	public synchronized void remove(WDThread pThread)
	{
		threads.remove(pThread);
	}

	/**
	 * Arrête (libère) tous les threads du groupe et vide le groupe.
	 */
	public void arreterTous()
	{
		final WDThread[] copie;
		synchronized (this)
		{
			copie = threads.toArray(new WDThread[threads.size()]);
			threads.clear();
		}
		for (WDThread thread : copie)
		{
			thread.release();
		}
	}
}
