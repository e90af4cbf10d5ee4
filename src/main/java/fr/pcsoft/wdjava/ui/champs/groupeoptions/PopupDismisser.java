/*
 * Runnable that closes the given OptionsPopup through dismissPopup, which also releases its timer
 * and image.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

class PopupDismisser implements Runnable {
	final WDOptionBase owner;
	final OptionsPopup popup;

	PopupDismisser(WDOptionBase option, OptionsPopup options) {
		owner = option;
		popup = options;
	}

	@Override
	public void run() {
		popup.dismissPopup();
	}
}
