package fr.pcsoft.wdjava.ui.image.drawable;

/**
 * Écouteur du début et de la fin de l'animation d'un {@link AnimatedStateDrawable}.
 */
public interface AnimationListener
{
	void onAnimationStart(AnimatedStateDrawable animationDrawable);

	void onAnimationFinished(AnimatedStateDrawable animationDrawable);
}
