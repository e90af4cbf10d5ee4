package fr.pcsoft.wdjava.ui.effects;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Animation d'un champ exécutée sur le thread de l'interface : à chaque image, la progression (de 0 à 1 selon le
 * temps écoulé sur la durée) est passée à applyProgress, jusqu'à la fin de la durée.
 */
public abstract class Animation implements Runnable
{
	/**
	 * Intervalle entre deux images (ms)
	 */
	private static final long IMAGE = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable demarrage = new Runnable()
	{
		@Override
		public void run()
		{
			demarrer();
		}
	};
	private int duration = 300;
	private long debut = 0;
	private boolean started = false;
	private boolean running = false;
	private boolean released = false;

	/**
	 * Applique la progression de l'animation.
	 *
	 * @param pourcent progression de 0 à 1
	 * @return faux pour arrêter l'animation
	 */
	protected abstract boolean applyProgress(float pourcent);

	protected void onStart()
	{
	}

	protected void onEnd()
	{
	}

	public final void setDuration(int duration)
	{
		this.duration = Math.max(0, duration);
	}

	/**
	 * Lance l'animation sur la durée donnée (ms).
	 */
	public final void start(int duration)
	{
		setDuration(duration);
		setDelay(0);
	}

	/**
	 * Lance l'animation après le délai donné (ms).
	 */
	public final void setDelay(long delai)
	{
		if (released)
			return;
		cancel();
		started = true;
		if (delai <= 0)
			demarrer();
		else
			handler.postDelayed(demarrage, delai);
	}

	private void demarrer()
	{
		debut = SystemClock.uptimeMillis();
		running = true;
		onStart();
		run();
	}

	@Override
	public final void run()
	{
		if (!running)
			return;
		final long ecoule = SystemClock.uptimeMillis() - debut;
		final float pourcent = duration > 0 ? Math.min(1f, ecoule / (float) duration) : 1f;
		if (!applyProgress(pourcent) || pourcent >= 1f)
			terminer();
		else
			handler.postDelayed(this, IMAGE);
	}

	private void terminer()
	{
		running = false;
		started = false;
		handler.removeCallbacks(this);
		onEnd();
	}

	/**
	 * Arrête l'animation là où elle en est.
	 */
	public final void cancel()
	{
		handler.removeCallbacks(demarrage);
		handler.removeCallbacks(this);
		running = false;
		started = false;
	}

	/**
	 * Termine immédiatement l'animation (état final appliqué).
	 */
	public final void finish()
	{
		if (!running)
			return;
		applyProgress(1f);
		terminer();
	}

	public final boolean isStarted()
	{
		return started;
	}

	public final boolean isRunning()
	{
		return running;
	}

	public final boolean isAnimating()
	{
		return running;
	}

	/**
	 * @return faux une fois l'animation libérée
	 */
	public final boolean isActive()
	{
		return !released && duration > 0;
	}

	public void release()
	{
		cancel();
		released = true;
	}
}
