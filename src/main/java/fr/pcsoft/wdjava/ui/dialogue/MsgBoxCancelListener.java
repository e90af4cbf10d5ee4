/*
 * Click handler that dismisses the dialog and records no result or index.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

class MsgBoxCancelListener implements DialogInterface.OnClickListener {

	final WDMsgBoxManagerImpl owner;

	MsgBoxCancelListener(WDMsgBoxManagerImpl owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
