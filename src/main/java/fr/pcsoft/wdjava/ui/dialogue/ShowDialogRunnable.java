/*
 * Runnable that only calls show() on its dialog, so the call can be posted to another thread's
 * queue.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.Dialog;

class ShowDialogRunnable implements Runnable {

	final WDMsgBoxManagerImpl owner;
	final Dialog dialog;

	ShowDialogRunnable(WDMsgBoxManagerImpl owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.show();
	}
}
