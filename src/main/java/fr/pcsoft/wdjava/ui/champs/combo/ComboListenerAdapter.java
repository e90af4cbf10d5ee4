/*
 * Relays the internal spinner's notifications for a combo: a drop-down request moves keyboard
 * focus to the spinner, and regaining window focus does nothing.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/*package*/
class ComboListenerAdapter implements ComboSpinnerListener {
	final WDCombo combo;

	ComboListenerAdapter(final WDCombo combo) {
		this.combo = combo;
	}

	@Override
	public void onWindowFocusGained(final ComboSpinner spinner) {
	}

	@Override
	public void onDropDownRequested(final ComboSpinner spinner) {
		ViewUtils.requestFocusWithKeyboard(spinner);
	}
}
