/*
 * Wraps a drawable and turns setColorFilter and setTint into no-ops, so tint or filter requests
 * leave its colors unchanged.
 */
package fr.pcsoft.wdjava.ui.actionbar;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.ui.graphics.drawable.DelegatingDrawable;

class NoTintDrawable extends DelegatingDrawable {
	final WDActionBar actionBar;

	NoTintDrawable(WDActionBar actionBar, Drawable drawable) {
		super(drawable);
		this.actionBar = actionBar;
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {

	}

	@Override
	public void setTint(int tintColor) {

	}

}
