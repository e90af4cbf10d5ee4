package fr.pcsoft.wdjava.core.application.executor;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Exécuteur de procédures automatiques (procédures répétées, différées, exécutées dans un thread,
 * par un timer ou dans le thread principal) : chaque exécuteur planifie la procédure à sa manière
 * et les tâches en cours sont suivies jusqu'à leur fin.
 */
public abstract class ProcExecutor
{
	/**
	 * Tâches en cours, tous exécuteurs confondus.
	 */
	private static final LinkedList<ExecutionTask> taches = new LinkedList<>();

	/**
	 * Planifie l'exécution d'une procédure.
	 * @param procedure procédure à exécuter
	 * @param repetitions nombre d'exécutions
	 * @param delai délai avant l'exécution (en millisecondes)
	 * @param actionPrecedente action demandée pour une procédure déjà planifiée
	 * @param parametres paramètres de la procédure
	 * @return la tâche qui exécute la procédure, null si aucune tâche ne reste en cours
	 */
	protected abstract ExecutionTask schedule(WDCallback procedure, int repetitions, int delai, int actionPrecedente, WDObjet... parametres);

	/**
	 * @return la tâche en cours qui exécute la procédure, null s'il n'y en a pas
	 */
	protected static ExecutionTask find(WDCallback procedure)
	{
		synchronized (taches)
		{
			for (ExecutionTask tache : taches)
			{
				WDCallback callback = tache.getCallback();
				if (callback != null && callback.equals(procedure))
				{
					return tache;
				}
			}
		}
		return null;
	}

	/**
	 * La tâche n'est plus suivie (elle est terminée ou remplacée) ; ses ressources sont libérées.
	 */
	protected static void unregister(ExecutionTask tache)
	{
		synchronized (taches)
		{
			taches.remove(tache);
		}
		tache.clear();
	}

	/**
	 * Arrête l'exécution automatique d'une procédure : les tâches en cours qui l'exécutent sont annulées.
	 */
	public static void finishAutomatism(CallbackSource source)
	{
		WDCallback procedure = WDCallback.lookup(source, -1);
		if (procedure == null)
		{
			return;
		}
		LinkedList<ExecutionTask> aArreter = new LinkedList<>();
		synchronized (taches)
		{
			for (Iterator<ExecutionTask> it = taches.iterator(); it.hasNext();)
			{
				ExecutionTask tache = it.next();
				WDCallback callback = tache.getCallback();
				if (callback != null && callback.equals(procedure))
				{
					aArreter.add(tache);
				}
			}
		}
		for (ExecutionTask tache : aArreter)
		{
			tache.cancel();
			unregister(tache);
		}
	}
}
