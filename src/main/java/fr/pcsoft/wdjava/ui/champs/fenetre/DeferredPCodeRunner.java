/*
 * Runs window event code after a layout size change, with Pauser turned off for the duration and
 * restored afterwards.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.core.context.ContexteBase;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.utils.Pauser;

class DeferredPCodeRunner implements Runnable {

	final FenetreLayout layout;
	@Override
	public void run()
	{
		final boolean bPause=Pauser.enabled;
		Pauser.enabled=false;
		try
		{
			// The flag is cleared before event 1130 is called. That event is skipped when the
			// current call context already has that id, so it is not nested in itself.
			if (layout.fenetre.pendingSizeChange)
			{
				layout.fenetre.pendingSizeChange=false;
				ContexteBase cb=WDAppelContexte.getContexte().getContexteCourant();
				if (cb==null || cb.getId()!=1130)
				{
					layout.fenetre.appelPCode(1130);
				}
			}
			// Events 13 then 5 run on every pass, whether or not a size change was pending.
			layout.fenetre.appelPCode(13);
			layout.fenetre.appelPCode(5);
		}
		finally
		{
			// Restoring in finally keeps an exception from leaving Pauser disabled.
			Pauser.enabled=bPause;
		}
	
	}

	DeferredPCodeRunner(FenetreLayout fenetre)
	{
		super();
		layout=fenetre;
	}

}
