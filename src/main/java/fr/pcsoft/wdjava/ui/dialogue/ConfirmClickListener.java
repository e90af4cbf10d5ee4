/*
 * Stores 1 in the caller's WDEntier4 when the positive button (which == -1) is clicked and 0 for
 * any other button, dismisses the dialog, then passes that same WDEntier4 object to the callback
 * if one is set.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final WDMsgBoxManagerImpl owner;

	final WDEntier4 resultat;

	final WDCallback callback;

	public void onClick(DialogInterface dialoginterface, int which) {
		if (which == -1) {
			resultat.setValeur(1);
		}
		else {
			resultat.setValeur(0);
		}
		dialoginterface.dismiss();
		if (callback != null) {
			callback.execute(new WDObjet[]{resultat});
		}
	}

	ConfirmClickListener(WDMsgBoxManagerImpl manager, WDEntier4 entier, WDCallback cb) {
		owner = manager;
		resultat = entier;
		callback = cb;
	}
}
