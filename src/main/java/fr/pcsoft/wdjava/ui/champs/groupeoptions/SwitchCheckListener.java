/*
 * Reacts to a switch's checked change. Unless owner.updatingValue is set, it marks the field
 * modified, fires event 17 with 3 on the field, and fires event 17 on the parent window if there
 * is one. The input validator is revalidated whether or not the notifications ran.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.widget.CompoundButton;

import fr.pcsoft.wdjava.ui.UIElement;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
	final WDInterrupteur owner;

	SwitchCheckListener(WDInterrupteur interrupteur) {
		owner = interrupteur;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!owner.updatingValue) {
			owner.onModifChamp();
			owner.appelPCode_TLM(17, 3);
			if (owner.parentWindow != null) {
				((UIElement) owner.parentWindow).appelPCode(17);
			}
		}
		owner.getInputValidator().revalidate();
	}

}
