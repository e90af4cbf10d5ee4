/*
 * Runnable that calls onModifChamp, then appelPCode_TLM(17, 9), then p-code 17 on the UI element
 * if one is present.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.UIElement;

class ModifChampTask implements Runnable {
	final RangedValueField host;

	ModifChampTask(final RangedValueField base) {
		host = base;
	}

	@Override
	public void run() {
		host.onModifChamp();
		host.appelPCode_TLM(17, 9);
		if (host.uiElement != null) {
			((UIElement) host.uiElement).appelPCode(17);
		}
	}
}
