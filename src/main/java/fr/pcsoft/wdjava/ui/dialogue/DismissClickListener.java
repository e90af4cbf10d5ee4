/*
 * Whichever button is clicked, dismisses the dialog and then terminates the application through
 * ApplicationRuntime with false.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

class DismissClickListener implements DialogInterface.OnClickListener {

	final WDMsgBoxManagerImpl owner;

	public void onClick(DialogInterface dialoginterface, int which) {
		dialoginterface.dismiss();
		ApplicationRuntime.getInstance().terminate(false);
	}

	DismissClickListener(WDMsgBoxManagerImpl manager) {
		owner = manager;
	}
}
