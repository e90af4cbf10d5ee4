/*
 * Once an icon animation started by BoutonButton finishes, clears the drawable's transition flag
 * and detaches this listener. It then has the button reapply its current drawable state to the
 * icon.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import fr.pcsoft.wdjava.ui.image.drawable.AnimatedStateDrawable;
import fr.pcsoft.wdjava.ui.image.drawable.AnimationListener;

class AnimationEndListener implements AnimationListener {
	private final BoutonButton button;
	@Override
	public void onAnimationFinished(AnimatedStateDrawable animationDrawable) {
		animationDrawable.setTransitionRunning(false);
		animationDrawable.setAnimationListener(null);
		BoutonButton.callRefreshIconState(button);
	}
	@Override
	public void onAnimationStart(AnimatedStateDrawable animationDrawable) {
	}
	AnimationEndListener(BoutonButton button) {
		this.button = button;
	}
}
