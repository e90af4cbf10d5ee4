/*
 * Dismisses the dialog whichever button was clicked, then runs the callback with no arguments if
 * one was given; the button pressed is ignored and no result is stored.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.WDCallback;

class CallbackClickListener implements DialogInterface.OnClickListener {

	final WDMsgBoxManagerImpl owner;

	final WDCallback callback;

	public void onClick(DialogInterface dialoginterface, int which) {
		dialoginterface.dismiss();
		if (callback != null) {
			callback.execute();
		}
	}

	CallbackClickListener(WDMsgBoxManagerImpl manager, WDCallback cb) {
		owner = manager;
		callback = cb;
	}
}
