/*
 * On window close, finishes the owner's blank activity, reports the outcome to the optional
 * callback, then unregisters itself so it handles one close.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.fenetre.EcouteurFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Listens for the closing of the window used by the message box and passes
 * its result to the user callback.
 */
class WindowCloseListener implements EcouteurFenetre {

	final WDMsgBoxManagerImpl owner;
	final WDCallback callback;
	final int nType;

	WindowCloseListener(WDMsgBoxManagerImpl owner, WDCallback callback, int nType) {
		this.owner = owner;
		this.callback = callback;
		this.nType = nType;
	}

	@Override
	public void onWindowOpened(FenetreComponent pFenetre) {
	}

	@Override
	public void onWindowActivated(FenetreComponent pFenetre) {
	}

	@Override
	public void onWindowClosed(FenetreComponent pFenetre) {
		// The cast requires the closed window to be a WDFenetre.
		owner.finishBlankActivity(((WDFenetre) pFenetre).getActivite());
		if (null != callback) {
			// Types 2, 3 and 5 pass a mapped result to the callback, and any other type calls it
			// with no arguments.
			switch (nType) {
				case 2:
				case 3:
				case 5: {
					int nRet;
					// A window return of 1 or 6 maps to 1, 2 or 7 maps to 0, and anything else
					// maps to 2. For example, a return of 7 delivers WDEntier4(0).
					switch (pFenetre.getValeurRenvoyee().getInt()) {
						case 1:
							nRet = 1;
							break;
						case 2:
							nRet = 0;
							break;
						case 6:
							nRet = 1;
							break;
						case 7:
							nRet = 0;
							break;
						default:
							nRet = 2;
							break;
					}
					callback.execute(new WDObjet[]{new WDEntier4(nRet)});
					break;
				}
				default:
					callback.execute();
					break;
			}
		}

		// Removal runs even when callback is null.
		pFenetre.supprimerEcouteurFenetre(this);
	}
}
