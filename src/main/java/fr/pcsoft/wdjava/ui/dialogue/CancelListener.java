/*
 * When the dialog is cancelled instead of answered with a button, stores Boolean.FALSE in the
 * shared ValueBox so its reader sees a negative answer.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.ValueBox;

class CancelListener implements DialogInterface.OnCancelListener {

	final WDMsgBoxManagerImpl owner;

	final ValueBox result;

	public void onCancel(DialogInterface dialoginterface) {
		result.setValue(Boolean.FALSE);
	}

	CancelListener(WDMsgBoxManagerImpl manager, ValueBox box) {
		owner = manager;
		result = box;
	}
}
