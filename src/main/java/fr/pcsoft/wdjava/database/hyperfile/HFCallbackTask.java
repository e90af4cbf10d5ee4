/*
 * Runs a user callback for a database event, or shows a message when no callback is set. When a
 * callback is present, run() swaps in the given connection values, calls the callback with the
 * action code followed by the params, and then puts the previous values back. When there is no
 * callback, it shows params[0] as a modal dialog and, if bDeconnexion is set, ends the
 * application.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxManager;

/**
 * Runnable exécutant une callback HyperFileSQL, ou affichant un message
 * (et éventuellement quittant l'application) si aucune callback n'est fournie.
 * 
 */
final class HFCallbackTask implements Runnable {
	/**
	 * May be null; null selects the message branch of run() instead of the callback branch.
	 */
	final WDCallback callback;
	final String[] tabValeursHClient;
	/**
	 * In the message branch, element 0 must exist because its text becomes the dialog message.
	 */
	final WDObjet[] params;
	/**
	 * Passed to the callback as its first argument, wrapped by ObjetAllocator.entier4.
	 */
	final int nTypeAction;
	final boolean bDeconnexion;

	HFCallbackTask(WDCallback callback, String[] tabValeursHClient, WDObjet[] params, int nTypeAction, boolean bDeconnexion){
		this.callback = callback;
		this.tabValeursHClient = tabValeursHClient;
		this.params = params;
		this.nTypeAction = nTypeAction;
		this.bDeconnexion = bDeconnexion;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		if(callback!=null){

			WDHF_Contexte wdhfContexte = WDHF_Contexte.getCurrent();
			WDHF vWDHF = wdhfContexte.getHfManager();
			try {
				String[] oldValcon = vWDHF.a(tabValeursHClient);
				// The array is one slot longer than params, for the action code at index 0. For
				// example, two params give a three-slot array of {action, p0, p1}.
				WDObjet[] appelWebdevParam = new WDObjet[params.length+1];
				appelWebdevParam[0] = ObjetAllocator.entier4(nTypeAction);
				System.arraycopy(params, 0, appelWebdevParam, 1, params.length);
				callback.execute(appelWebdevParam);
				
				// restaure les paramètres de connexion de HyperFileSQL
				vWDHF.a(oldValcon);

			} catch (WDJNIException e1) {
				WDHF_Manager.handleException(e1,vWDHF);
			}
		} else {
			MsgBoxManager.getInstance().showDialogModal(0, params[0].getString(), null, 0);
			if(bDeconnexion) ApplicationRuntime.getInstance().terminate(false);
		}
	}
}
