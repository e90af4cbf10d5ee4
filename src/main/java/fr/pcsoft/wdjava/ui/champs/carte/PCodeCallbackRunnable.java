/*
 * Runs a WDCallback inside a call context opened for the champ with the given action id. The
 * argument array is sized to the callback's parameter count, and only its first slot is filled,
 * with a clone of the map element. Any extra slots stay null, and zero parameters give an empty
 * array.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.geo.map.MapElement;

class PCodeCallbackRunnable implements Runnable {
	final WDChampCarteV2 champCarte;
	final int actionId;
	final WDCallback callback;
	final MapElement item;

	public void run() {
		WDContexte context = WDAppelContexte.getContexte();
		context.beginCall(actionId, this.champCarte);
		try {
			int callbackArguments = callback.getParameterCount();
			WDObjet[] arguments = new WDObjet[callbackArguments];
			if(callbackArguments > 0) {
				arguments[0] = item.getClone();
			}
			callback.execute(arguments);
		} finally {
			context.endCall();
		}
	}

	PCodeCallbackRunnable(WDChampCarteV2 champCarte, int actionId, WDCallback callback, MapElement item) {
		this.champCarte = champCarte;
		this.actionId = actionId;
		this.callback = callback;
		this.item = item;
	}
}
