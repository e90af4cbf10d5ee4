/*
 * Defers an icon state transition. When the animation already running on the icon ends, asks the
 * owning BoutonButton to start the next animation, which attaches an AnimationEndListener in turn.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import fr.pcsoft.wdjava.ui.image.drawable.AnimatedStateDrawable;
import fr.pcsoft.wdjava.ui.image.drawable.AnimationListener;

class AnimationStartListener implements AnimationListener {
	private final BoutonButton button;
	@Override
	public void onAnimationFinished(AnimatedStateDrawable animationDrawable) {
		BoutonButton.callStartAnimation(button, animationDrawable);
	}
	AnimationStartListener(BoutonButton button) {
		this.button = button;
	}
	@Override
	public void onAnimationStart(AnimatedStateDrawable animationDrawable) {
	}
}
