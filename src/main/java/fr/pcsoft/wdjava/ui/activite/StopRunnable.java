package fr.pcsoft.wdjava.ui.activite;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Arrêt de l'activité transmis à sa fenêtre dans le thread UI.<br>
 * Quand plus aucune activité n'est au premier plan, l'application passe en arrière-plan.
 */
class StopRunnable implements Runnable
{
	final ActivityHost	host;

	StopRunnable(ActivityHost host)
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		WDFenetre fenetre = host.getFenetre();
		if (fenetre != null)
		{
			fenetre.activity_onStop(host.getActivity());
		}
		ApplicationRuntime app = ApplicationRuntime.getInstance();
		if (ActivityDispatcher.stopDepth == 0 && !app.isInBackground())
		{
			app.onBackgroundEnter();
		}
	}
}
