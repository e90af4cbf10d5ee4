package fr.pcsoft.wdjava.core.utils;

/**
 * Fin du délai d'une opération démarrée par {@link AsyncOperation#start2()} : l'opération encore en cours
 * transmet son état.
 */
class DelayedTask implements Runnable
{
	final AsyncOperation owner;

	DelayedTask(AsyncOperation operation)
	{
		this.owner = operation;
	}

	@Override
	public void run()
	{
		if (!owner.isFinished())
		{
			owner.dispatchResult();
		}
	}
}
