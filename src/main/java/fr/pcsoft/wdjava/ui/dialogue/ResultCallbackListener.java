/*
 * Window listener that passes a closing window's return value to a callback. It then unregisters
 * itself, so each registration fires only once.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.fenetre.EcouteurFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

class ResultCallbackListener implements EcouteurFenetre
{
	final WDMsgBoxManagerImpl outer;
	final WDCallback callback;
 	
 	ResultCallbackListener(final WDMsgBoxManagerImpl pOuter, final WDCallback pCallback) 
 	{
		outer=pOuter;
		callback=pCallback;
	}
 	
	@Override
	public void onWindowOpened(FenetreComponent pFenetre)
	{
		// ras
	}

	@Override
	public void onWindowActivated(FenetreComponent pFenetre)
	{
		// ras
	}

	@Override
	public void onWindowClosed(FenetreComponent pFenetre)
	{
		// The return value is read as an int and passed as the callback's only argument, wrapped
		// in WDEntier4.
		int valeurRenvoyee=pFenetre.getValeurRenvoyee().getInt();
		callback.execute(new WDObjet[]{new WDEntier4(valeurRenvoyee)});
		// Removed only after the callback has run.
		pFenetre.supprimerEcouteurFenetre(this);
	}
}
