/*
 * Key listener that passes every key event unchanged to owner.onKey and returns its result, so a
 * true result consumes the event.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.KeyEvent;
import android.view.View;

class KeyForwardListener implements View.OnKeyListener {
	final WDGroupeOptionsBase owner;

	KeyForwardListener(WDGroupeOptionsBase groupeOptions) {
		owner = groupeOptions;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return owner.onKey(view, keyCode, event);
	}

}
