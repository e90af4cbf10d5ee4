/*
 * Drawable callback for the owner's drawables that forwards scheduling, unscheduling and
 * invalidation to the owner's button view and does nothing while that view is null.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import android.graphics.drawable.Drawable;

class BoutonDrawableCallback implements Drawable.Callback {
	private final WDBouton owner;
	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		if (owner.buttonView != null) {
			owner.buttonView.unscheduleDrawable(who, what);
		}
	}
	BoutonDrawableCallback(WDBouton bouton) {
		owner = bouton;
	}
	@Override
	public void invalidateDrawable(Drawable who) {
		if (owner.buttonView != null) {
			// Invalidation redraws the whole view rather than only the drawable's bounds.
			owner.buttonView.invalidate();
		}
	}
	@Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (owner.buttonView != null) {
            owner.buttonView.scheduleDrawable(who, what, when);
        }
    }
}
