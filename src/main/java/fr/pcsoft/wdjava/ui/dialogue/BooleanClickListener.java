/*
 * Turns a two-button dialog click into a boolean result, dismisses the dialog, then passes the
 * result to the optional callback as an integer 1 or 0.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class BooleanClickListener implements DialogInterface.OnClickListener {

	final WDMsgBoxManagerImpl owner;

	final WDBooleen resultat;

	final WDCallback callback;

	public void onClick(DialogInterface dialoginterface, int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE; the negative, neutral or any other button all
		// store false.
		if (which == -1) {
			resultat.setValeur(true);
		}
		else {
			resultat.setValeur(false);
		}
		dialoginterface.dismiss();
		if (callback != null) {
			callback.execute(new WDObjet[]{new WDEntier4(resultat.getBoolean() ? 1 : 0)});
		}
	}

	BooleanClickListener(WDMsgBoxManagerImpl manager, WDBooleen booleen, WDCallback cb) {
		owner = manager;
		resultat = booleen;
		callback = cb;
	}
}
