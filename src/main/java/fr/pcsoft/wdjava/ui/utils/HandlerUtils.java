package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

/**
 * Exécution différée sur le thread de l'interface.
 */
public class HandlerUtils
{
	/**
	 * Exécute la tâche plus tard sur le thread de l'interface (après le traitement en cours).
	 */
	public static void post(Runnable tache)
	{
		UiThreadDispatcher.getUiHandler().post(tache);
	}
}
