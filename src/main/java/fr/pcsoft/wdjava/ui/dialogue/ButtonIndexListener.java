/*
 * Click handler that stores the clicked button or item index in slot 0 of a caller-shared array,
 * then dismisses the dialog.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

class ButtonIndexListener implements DialogInterface.OnClickListener {

	final WDMsgBoxManagerImpl owner;
	final int[] result;

	ButtonIndexListener(WDMsgBoxManagerImpl owner, int[] result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result[0] = which;
		dialog.dismiss();
	}
}
