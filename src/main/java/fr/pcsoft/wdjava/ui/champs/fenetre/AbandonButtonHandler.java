/*
 * Handles the abandon action of a window: it either runs the abandon button's code or closes the
 * window.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

class AbandonButtonHandler implements Runnable
{
	final WDFenetre fenetre;
	AbandonButtonHandler(WDFenetre fenetre)
	{
		this.fenetre=fenetre;
	}
	@Override
	public void run()
	{
		final ChampHost ab=fenetre.getBoutonAbandon();
		// The button's code runs only if the button is still alive, its main component is shown
		// and its state is 0.
		if(ab!=null && (!ab.isReleased() && ab.getCompPrincipal().isShown() && ab._getEtat()==0) )
		{
			ab.appelPCode(18);
		}
		else
		{
			final ApplicationRuntime runtime=ApplicationRuntime.getInstance();
			// The close is skipped only when lock task mode is active and the lock count is at
			// most 1.
			if(!runtime.isLockTaskActive() || runtime.getLockCount()>1)
			{
				fenetre.ferme(true,true,null);
			}
		}
	}
}
