/*
 * A Runnable wrapper lets ViewUtils.hideSoftKeyboard be posted and run later, outside the current
 * call.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class SaisieCleanupRunnable implements Runnable {

	final Descriptor owner;

	SaisieCleanupRunnable(Descriptor waitCB) {
		owner = waitCB;
	}

	@Override
	public void run() {
		ViewUtils.hideSoftKeyboard();
	}
}
