/*
 * Lollipop-level overrides that flatten an activity's decor view and color the status bar.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class LollipopCompat extends JellyBeanMr1Compat {

	public LollipopCompat() {
		super();
	}

	@Override
	public void removeElevation(final Activity _activity) {
		final Window window = _activity.getWindow();
		// A missing window or decor view makes removeElevation do nothing.
		final View view = window!=null?window.getDecorView():null;
		if ( view!=null ) {
			// Both elevation and Z are zeroed, since Z is elevation plus translationZ, and outline
			// clipping is turned off.
			view.setElevation(0f);
			view.setZ(0f);
			view.setClipToOutline(false);
		}
	}

	@Override
	public void setStatusBarColor(final Window _window, final int _color ) {
	    // -2 means clear the system-bar background flag instead of applying a color. Any other
	    // value, including other negatives, is set as the color after the flag is added, which
	    // setStatusBarColor needs in order to take effect.
	    if ( _color==-2 ) {
            _window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            _window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            _window.setStatusBarColor(_color);
        }
	}
}
