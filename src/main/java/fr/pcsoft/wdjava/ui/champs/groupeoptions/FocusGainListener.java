/*
 * When a view gains focus but the owning group does not accept focus, clears the focused field in
 * FocusManager; focus loss and accepted focus are ignored.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.View;

import fr.pcsoft.wdjava.ui.focus.FocusManager;

class FocusGainListener implements View.OnFocusChangeListener {
	final WDGroupeOptionsBase owner;

	FocusGainListener(WDGroupeOptionsBase groupeOptions) {
		owner = groupeOptions;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && !owner.acceptsFocus()) {
			FocusManager.getInstance().clearFocusedChamp();
		}
	}

}
