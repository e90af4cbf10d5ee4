/*
 * Turns focus changes on the group's views into field focus events. Gaining focus registers the
 * owner with FocusManager. If the owner did not already have focus and the parent window has
 * finished opening, it then fires event codes 11 and 15 and calls notifPriseFocusOption. Losing
 * focus fires 12, 16 and notifPerteFocus only when no option button still holds focus.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.View;
import android.widget.CompoundButton;

import fr.pcsoft.wdjava.ui.ChampFocusable;
import fr.pcsoft.wdjava.ui.focus.FocusManager;

class GroupeFocusChangeListener implements View.OnFocusChangeListener {
	final WDGroupeOptionsBase owner;

	GroupeFocusChangeListener(WDGroupeOptionsBase groupeOptions) {
		owner = groupeOptions;
	}

	public void onFocusChange(View view, boolean focused) {
		if (focused) {
			// Focus gain is handled only in state 0; any other state returns before FocusManager
			// is touched.
			if (owner._getEtat() != 0)
				return;
			FocusManager.getInstance().setFocusedChamp((ChampFocusable) owner);
			if (!owner.hasFocus()) {
				if (owner.parentWindow != null && owner.parentWindow.getFinOuverture()) {
					owner.appelPCode(11);
					owner.appelPCode(15);
					owner.notifPriseFocusOption();
				}
			}
		} else {
			boolean optionFocus = false;
			for (int i = 0; i < owner.optionCount; i++) {
				CompoundButton cb = owner.options[i].getComposant();
				// findFocus returns the button itself when the button holds focus, so focus moving
				// between options of the same group does not count as a loss.
				if (cb == cb.findFocus()) {
					optionFocus = true;
					break;
				}
			}
			if (!optionFocus) {
				if (owner.parentWindow != null) {
					// les évènements de perte de focus ne sont traités
					// que quand la fenêtre a fini de s'ouvrir
					if (owner.parentWindow.getFinOuverture()) {
						owner.appelPCode(12);
						owner.appelPCode(16);
						owner.notifPerteFocus();
					}
				}
			}
		}
	}

}
