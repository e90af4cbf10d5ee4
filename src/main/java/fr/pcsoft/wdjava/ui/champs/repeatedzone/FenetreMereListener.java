/*
 * Window listener that starts the owner control's refresher the first time the parent window is
 * activated, then removes itself from that window, so later activations do nothing.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.ui.champs.fenetre.EcouteurFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

class FenetreMereListener implements EcouteurFenetre
{
	final RepeteeControl owner;
	final WDFenetre fenetreMere;

	FenetreMereListener(RepeteeControl zoneRepetee, WDFenetre wdFenetre)
	{
		owner = zoneRepetee;
		fenetreMere = wdFenetre;
	}

	@Override
	public void onWindowActivated(FenetreComponent fenetre)
	{
		// The refresher is created only when the control has none yet; otherwise the existing one
		// is started again.
		if (owner.refresher == null)
		{
			owner.refresher = new ZoneRefresher(owner);
		}
		owner.refresher.start();

		fenetreMere.supprimerEcouteurFenetre(this);
	}

	@Override
	public void onWindowDeactivated(FenetreComponent fenetre)
	{
	}

	@Override
	public void onWindowClosed(FenetreComponent fenetre)
	{
	}
}
