/*
 * Dismiss handler that finishes the owner's blank activity and, for blocking dialogs, posts a
 * message to the shared handler.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;

import fr.pcsoft.wdjava.core.utils.HandlerProvider;

class MsgBoxDismissListener implements DialogInterface.OnDismissListener {

	final WDMsgBoxManagerImpl owner;
	final Dialog dialog;
	final boolean blocking;
	final int[] idMessage;

	MsgBoxDismissListener(WDMsgBoxManagerImpl owner, Dialog dialog, boolean blocking, int[] idMessage) {
		this.owner = owner;
		this.dialog = dialog;
		this.blocking = blocking;
		this.idMessage = idMessage;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Uses the stored dialog's context, not the callback argument.
		owner.finishBlankActivity(this.dialog.getContext());
		if (blocking) {
			// idMessage[0] is read at dismiss time, so a value written after construction is the
			// one sent.
			Message.obtain(HandlerProvider.getHandler(), idMessage[0]).sendToTarget();
		}
	}
}
