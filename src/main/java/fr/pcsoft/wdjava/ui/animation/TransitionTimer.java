package fr.pcsoft.wdjava.ui.animation;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Transition d'une image vers une nouvelle image (par exemple la coche d'une option), sur une durée
 * donnée.<br>
 * Pendant la transition, updatePosition est appelée à chaque image pour suivre la vue animée ; à la fin,
 * l'écouteur est prévenu.
 */
public abstract class TransitionTimer implements Runnable
{
	/**
	 * Ecouteur de la fin d'une transition.
	 */
	public interface Listener
	{
		void onFinTransition();
	}

	private static final int	PERIODE	= 16;

	private final int			duree;
	private ImageView			image;
	private final Handler		handler	= new Handler(Looper.getMainLooper());
	private boolean				anime	= true;
	private Listener			listener	= null;
	private long				debut	= 0;

	public TransitionTimer(int duree, ImageView image)
	{
		this.duree = duree;
		this.image = image;
	}

	/**
	 * Replace la vue de la transition.
	 */
	protected abstract void updatePosition();

	public final void setAnimated(boolean anime)
	{
		this.anime = anime;
	}

	public final void setListener(Listener ecouteur)
	{
		listener = ecouteur;
	}

	/**
	 * Démarre la transition de l'image actuelle vers l'image cible (immédiate si la transition n'est pas
	 * animée).
	 */
	public final void start(Drawable cible)
	{
		handler.removeCallbacks(this);
		if (image == null)
		{
			return;
		}
		Drawable actuelle = image.getDrawable();
		if (actuelle instanceof TransitionDrawable && ((TransitionDrawable) actuelle).getNumberOfLayers() > 0)
		{
			// la transition précédente n'est pas imbriquée : on repart de son image cible
			final TransitionDrawable precedente = (TransitionDrawable) actuelle;
			actuelle = precedente.getDrawable(precedente.getNumberOfLayers() - 1);
		}
		if (anime && actuelle != null && cible != null)
		{
			TransitionDrawable transition = new TransitionDrawable(new Drawable[] { actuelle, cible });
			transition.setCrossFadeEnabled(true);
			image.setImageDrawable(transition);
			transition.startTransition(duree);
			debut = System.currentTimeMillis();
			handler.postDelayed(this, PERIODE);
		}
		else
		{
			image.setImageDrawable(cible);
			terminer();
		}
	}

	@Override
	public void run()
	{
		updatePosition();
		if (System.currentTimeMillis() - debut < duree)
		{
			handler.postDelayed(this, PERIODE);
		}
		else
		{
			terminer();
		}
	}

	private void terminer()
	{
		if (listener != null)
		{
			listener.onFinTransition();
		}
	}

	/**
	 * Replace immédiatement la vue de la transition.
	 */
	public final void refresh()
	{
		updatePosition();
	}

	public final void release()
	{
		handler.removeCallbacks(this);
		listener = null;
		image = null;
	}
}
