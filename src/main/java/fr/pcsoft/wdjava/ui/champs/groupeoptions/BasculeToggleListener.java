/*
 * Forwards a toggle change to the owner as a field modification followed by event code 17,
 * skipping both while owner.settingValue is set.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

class BasculeToggleListener implements OnToggleListener {
	final WDInterrupteurABascule owner;

	BasculeToggleListener(WDInterrupteurABascule interrupteurABascule) {
		owner = interrupteurABascule;
	}

	@Override
	public void onToggled(boolean on) {
		if (!owner.settingValue) {
			owner.onModifChamp();
			owner.appelPCode(17);
		}
	}
}
