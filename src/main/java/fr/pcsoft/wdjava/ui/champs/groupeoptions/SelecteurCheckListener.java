/*
 * Reacts to a radio selection change. Unless owner.updatingValue is set, it marks the field
 * modified, fires event 17 with 3 on the field, and fires event 17 on the parent window if there
 * is one. The input validator is revalidated in every case.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.widget.RadioGroup;

import fr.pcsoft.wdjava.ui.UIElement;

class SelecteurCheckListener implements RadioGroup.OnCheckedChangeListener {
	final WDSelecteur owner;

	SelecteurCheckListener(WDSelecteur selecteur) {
		owner = selecteur;
	}

	public void onCheckedChanged(RadioGroup radiogroup, int checkId) {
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
