package fr.pcsoft.wdjava.timer;

import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

import java.util.HashMap;
import java.util.Map;

/**
 * Timers de l'application (TimerSys, FinTimerSys et procédures automatiques) : chaque timer a un identifiant
 * unique, donné par l'appelant ou attribué automatiquement.
 */
public class TimerSystem
{
	/** Identifiant demandé par défaut : attribué automatiquement. */
	private static final long ID_AUTOMATIQUE = 0L;

	private static final Map<Integer, TimerHandle> timers = new HashMap<Integer, TimerHandle>();

	private static int dernierId = 0;

	private static Handler handlerDefaut = null;

	/** Identifiant du timer dont la procédure s'exécute sur le thread courant (0 : aucun). */
	private static final ThreadLocal<Integer> timerCourant = new ThreadLocal<Integer>();

	public static long getDefaultRepeatDelay()
	{
		return ID_AUTOMATIQUE;
	}

	/** Gestionnaire par défaut des timers : celui du thread principal. */
	public static synchronized Handler getDefaultContext()
	{
		if (handlerDefaut == null)
		{
			handlerDefaut = new Handler(Looper.getMainLooper());
		}
		return handlerDefaut;
	}

	/**
	 * Lance un timer sur une procédure (TimerSys).
	 *
	 * @param callback procédure à exécuter
	 * @param delai délai entre deux exécutions, en millisecondes
	 * @param idDemande identifiant voulu (0 : attribué automatiquement) ; un timer qui l'a déjà est arrêté
	 * @param demarrer true pour démarrer le timer tout de suite
	 * @param repetitions nombre d'exécutions (Integer.MAX_VALUE : sans fin)
	 * @return le timer, null si la procédure n'est pas trouvée
	 */
	public static TimerHandle startTimer(CallbackSource callback, int delai, long idDemande, boolean demarrer, int repetitions)
	{
		final WDCallback cb = WDCallback.lookup(callback, 0);
		if (cb == null)
		{
			return null;
		}
		return creer(cb, delai, getDefaultContext(), demarrer, repetitions, new WDObjet[0], (int) idDemande);
	}

	/**
	 * Crée un timer (procédures automatiques) à l'identifiant attribué automatiquement.
	 */
	public static TimerHandle createTimer(WDCallback callback, int delai, Handler handler, boolean demarrer, int repetitions,
		WDObjet[] parametres)
	{
		return creer(callback, delai, handler, demarrer, repetitions, parametres, (int) ID_AUTOMATIQUE);
	}

	/** FinTimerSys : arrête le timer (sans effet s'il n'existe pas). */
	public static void stopTimer(int id)
	{
		final TimerHandle timer;
		synchronized (TimerSystem.class)
		{
			timer = timers.remove(id);
		}
		if (timer != null)
		{
			timer.stop();
		}
	}

	/** Identifiant du timer dont la procédure est en cours d'exécution sur ce thread, 0 sinon. */
	public static int getCurrentTimerId()
	{
		final Integer id = timerCourant.get();
		return id != null ? id : 0;
	}

	private static TimerHandle creer(WDCallback callback, int delai, Handler handler, boolean demarrer, int repetitions,
		WDObjet[] parametres, int idDemande)
	{
		if (idDemande > 0)
		{
			stopTimer(idDemande);
		}
		final TimerHandle timer;
		synchronized (TimerSystem.class)
		{
			int id = idDemande;
			if (id <= 0)
			{
				do
				{
					dernierId = dernierId == Integer.MAX_VALUE ? 1 : dernierId + 1;
				}
				while (timers.containsKey(dernierId));
				id = dernierId;
			}
			timer = new TimerHandle(id, callback, delai, handler, repetitions, parametres);
			timers.put(id, timer);
		}
		if (demarrer)
		{
			timer.start();
		}
		return timer;
	}

	/** Exécution de la procédure d'un timer : le timer est le timer courant pendant l'exécution. */
	static void execute(TimerHandle timer, WDCallback callback, WDObjet[] parametres)
	{
		final Integer precedent = timerCourant.get();
		timerCourant.set(timer.getId());
		try
		{
			callback.execute(parametres);
		}
		finally
		{
			timerCourant.set(precedent);
		}
	}

	/** Le timer a fait toutes ses exécutions. */
	static synchronized void remove(TimerHandle timer)
	{
		if (timers.get(timer.getId()) == timer)
		{
			timers.remove(timer.getId());
		}
	}
}
