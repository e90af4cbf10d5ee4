package fr.pcsoft.wdjava.timer;

import android.os.Handler;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Timer : exécute sa procédure toutes les <code>delai</code> millisecondes, le nombre de fois demandé, sur le
 * thread de son gestionnaire (le thread principal par défaut).
 */
public class TimerHandle implements Runnable
{
	/** Etats du timer. */
	public static final int STATE_ARRETE = 0;
	public static final int STATE_ACTIF = 1;

	private final int id;
	private final WDCallback callback;
	private final int delai;
	private final Handler handler;
	private final WDObjet[] parametres;
	private int repetitionsRestantes;
	private int state = STATE_ARRETE;
	private TimerListener listener = null;

	TimerHandle(int id, WDCallback callback, int delai, Handler handler, int repetitions, WDObjet[] parametres)
	{
		this.id = id;
		this.callback = callback;
		this.delai = Math.max(0, delai);
		this.handler = handler;
		this.repetitionsRestantes = repetitions;
		this.parametres = parametres;
	}

	public int getId()
	{
		return id;
	}

	public WDCallback getCallback()
	{
		return callback;
	}

	public synchronized void setState(int state)
	{
		this.state = state;
	}

	public synchronized void setListener(TimerListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Démarre le timer (sans effet s'il est déjà actif) : la première exécution a lieu après le délai.
	 */
	public void start()
	{
		final TimerListener ecouteur;
		synchronized (this)
		{
			if (state == STATE_ACTIF || repetitionsRestantes <= 0)
			{
				return;
			}
			state = STATE_ACTIF;
			ecouteur = listener;
		}
		if (ecouteur != null)
		{
			ecouteur.onTimerStart(id);
		}
		handler.postDelayed(this, delai);
	}

	/**
	 * Arrête le timer : les exécutions prévues n'ont pas lieu.
	 */
	void stop()
	{
		handler.removeCallbacks(this);
		terminer();
	}

	@Override
	public void run()
	{
		synchronized (this)
		{
			if (state != STATE_ACTIF)
			{
				return;
			}
			if (repetitionsRestantes != Integer.MAX_VALUE)
			{
				repetitionsRestantes--;
			}
		}
		TimerSystem.execute(this, callback, parametres);
		final TimerListener ecouteur;
		final boolean continuer;
		synchronized (this)
		{
			ecouteur = listener;
			continuer = state == STATE_ACTIF && repetitionsRestantes > 0;
		}
		if (ecouteur != null)
		{
			ecouteur.onTimerTick(id);
		}
		if (continuer)
		{
			handler.postDelayed(this, delai);
		}
		else
		{
			TimerSystem.remove(this);
			terminer();
		}
	}

	private void terminer()
	{
		final TimerListener ecouteur;
		synchronized (this)
		{
			if (state != STATE_ACTIF)
			{
				return;
			}
			state = STATE_ARRETE;
			ecouteur = listener;
		}
		if (ecouteur != null)
		{
			ecouteur.onTimerEnd(id);
		}
	}
}
