/*
 * Per-button click handler that writes its fixed returnValue into the shared WDEntier4, passes
 * that object to the optional callback, then dismisses the dialog.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class ResultClickListener implements DialogInterface.OnClickListener {

	final WDMsgBoxManagerImpl owner;
	final WDEntier4 result;
	final int returnValue;
	final WDCallback callback;

	ResultClickListener(WDMsgBoxManagerImpl owner, WDEntier4 result, int returnValue, WDCallback callback) {
		this.owner = owner;
		this.result = result;
		this.returnValue = returnValue;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The value is set before the callback so the callback sees it, and with a null callback
		// only the value is stored.
		result.setValeur(returnValue);
		if (callback != null) {
			callback.execute(new WDObjet[]{result});
		}
		dialog.dismiss();
	}
}
