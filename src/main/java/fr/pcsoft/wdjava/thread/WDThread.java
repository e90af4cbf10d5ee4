package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;

/**
 * Thread du framework : il a ses propres contextes d'exécution et peut être enregistré auprès d'un
 * propriétaire (ThreadRegistry).
 */
public interface WDThread
{
	/**
	 * Contextes d'exécution propres au thread.
	 */
	ContextRegistry getContext();

	/**
	 * Registre auprès duquel le thread est enregistré (null si aucun).
	 */
	ThreadRegistry getRegistry();

	/**
	 * Ajoute un écouteur de la fin du thread.
	 */
	void addListener(HtmlCallback listener);

	/**
	 * Thread qui a lancé ce thread (null s'il n'a pas été lancé par un WDThread).
	 */
	WDThread getParent();

	/**
	 * Résultat du traitement exécuté par le thread.
	 */
	WDObjet getResult();

	/**
	 * Démarre le thread.
	 */
	void startThread();

	/**
	 * Tente de mettre le thread en file d'attente du contexte d'exécution pendant la durée indiquée.
	 * 
	 * @return true si le thread a été mis en file d'attente
	 */
	boolean tryEnqueue(int milliseconds);

	/**
	 * @see #getContext()
	 */
	default ContextRegistry getContextRegistry()
	{
		return getContext();
	}

	/**
	 * Objet (instance de classe) dont le traitement s'exécute dans le thread (null par défaut).
	 */
	default WDObjet getCurrentObject()
	{
		return null;
	}

	/**
	 * Tâche parallèle exécutée par le thread (null par défaut).
	 */
	default WDObjet getCurrentTask()
	{
		return null;
	}

	/**
	 * Elément (champ, fenêtre...) propriétaire du thread (null par défaut).
	 */
	default Object getOwner()
	{
		return null;
	}

	/**
	 * Libère le thread : il est interrompu s'il s'agit d'un autre thread que le thread courant.
	 */
	default void release()
	{
		if (this instanceof Thread && Thread.currentThread() != this)
		{
			((Thread) this).interrupt();
		}
	}
}
