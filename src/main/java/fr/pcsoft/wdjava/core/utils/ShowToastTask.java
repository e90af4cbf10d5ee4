package fr.pcsoft.wdjava.core.utils;

/**
 * Affiche le message de {@link ToastManager} depuis le thread principal.
 */
final class ShowToastTask implements Runnable
{
	private final String message;

	ShowToastTask(String message)
	{
		this.message = message;
	}

	@Override
	public void run()
	{
		ToastManager.show2(message);
	}
}
