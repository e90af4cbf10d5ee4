package fr.pcsoft.wdjava.ui.image.drawable;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

/**
 * Image animée d'un état (d'un bouton par exemple) qui prévient un écouteur du début et de la fin de son animation.
 */
public class AnimatedStateDrawable extends AnimationDrawable
{
	private AnimationListener animationListener=null;
	/**
	 * Indique qu'une transition entre deux états est en cours.
	 */
	private boolean transitionRunning=false;

	private final Runnable finAnimation=new Runnable()
	{
		@Override
		public void run()
		{
			final AnimationListener listener=animationListener;
			if (listener!=null)
				listener.onAnimationFinished(AnimatedStateDrawable.this);
		}
	};

	public final void setAnimationListener(AnimationListener listener)
	{
		animationListener=listener;
	}

	public final AnimationListener getAnimationListener()
	{
		return animationListener;
	}

	public final boolean isTransitionRunning()
	{
		return transitionRunning;
	}

	public final void setTransitionRunning(boolean running)
	{
		transitionRunning=running;
	}

	/**
	 * Indique si les animations sont désactivées sur l'appareil.
	 */
	public boolean isAnimationDisabled()
	{
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
			return !ValueAnimator.areAnimatorsEnabled();
		return Settings.Global.getFloat(ApplicationRuntime.getInstance().getContext().getContentResolver(),Settings.Global.ANIMATOR_DURATION_SCALE,1f)==0f;
	}

	@Override
	public void start()
	{
		final boolean running=isRunning();
		super.start();
		if (!running && animationListener!=null)
			animationListener.onAnimationStart(this);
	}

	@Override
	public void stop()
	{
		unscheduleSelf(finAnimation);
		super.stop();
	}

	@Override
	public boolean selectDrawable(int index)
	{
		final boolean res=super.selectDrawable(index);
		// la dernière image d'une animation jouée une seule fois : fin de l'animation après sa durée
		final int nb=getNumberOfFrames();
		if (isOneShot() && nb>0 && index==nb-1 && isRunning())
			scheduleSelf(finAnimation,SystemClock.uptimeMillis()+getDuration(index));
		return res;
	}
}
