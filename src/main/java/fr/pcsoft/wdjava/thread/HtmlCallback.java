package fr.pcsoft.wdjava.thread;

/**
 * Écouteur de la fin d'un thread géré ({@link ManagedThread#addListener}).
 * <p>
 * Le thread appelle {@link #onThreadFinished()} ; par défaut elle exécute {@link #onThreadEnd()},
 * le traitement de fin propre à l'écouteur.
 */
public interface HtmlCallback
{
	/**
	 * Appelée par le thread quand il se termine.
	 */
	default void onThreadFinished()
	{
		onThreadEnd();
	}

	/**
	 * Traitement de fin de thread de l'écouteur (aucun par défaut).
	 */
	default void onThreadEnd()
	{
	}
}
