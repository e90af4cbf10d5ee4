package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.utils.ThreadStopper;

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
	 * Résultat du traitement exécuté par le thread (null par défaut).
	 */
	default WDObjet getResult()
	{
		return null;
	}

	/**
	 * Démarre le thread.
	 */
	default void startThread()
	{
		if (this instanceof Thread)
		{
			((Thread) this).start();
		}
	}

	/**
	 * Arrête le thread.
	 */
	default void stopThread()
	{
		if (this instanceof Thread)
		{
			ThreadStopper.stopThread((Thread) this);
		}
	}

	/**
	 * Attend la fin du thread pendant le délai indiqué (négatif : sans limite) puis l'arrête s'il ne
	 * s'est pas terminé.
	 */
	default void stopThread(int delaiMs)
	{
		if (!(this instanceof Thread))
		{
			return;
		}
		final Thread thread = (Thread) this;
		if (thread != Thread.currentThread() && delaiMs != 0)
		{
			try
			{
				thread.join(delaiMs < 0 ? 0 : delaiMs);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		if (thread.isAlive())
		{
			stopThread();
		}
	}

	/**
	 * Change la priorité du thread (0 minimale, 1 normale, 2 maximale, sinon la priorité java bornée).
	 * 
	 * @return true si la priorité a été changée
	 */
	default boolean changePriority(int priority)
	{
		if (!(this instanceof Thread))
		{
			return false;
		}
		final int prioriteJava;
		switch (priority)
		{
			case 0:
				prioriteJava = Thread.MIN_PRIORITY;
				break;
			case 1:
				prioriteJava = Thread.NORM_PRIORITY;
				break;
			case 2:
				prioriteJava = Thread.MAX_PRIORITY;
				break;
			default:
				prioriteJava = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
		}
		((Thread) this).setPriority(prioriteJava);
		return true;
	}

	/**
	 * Tente de mettre le thread en file d'attente du contexte d'exécution pendant la durée indiquée
	 * (false par défaut : pas de file d'attente).
	 * 
	 * @return true si le thread a été mis en file d'attente
	 */
	default boolean tryEnqueue(int milliseconds)
	{
		return false;
	}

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
