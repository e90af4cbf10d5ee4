package fr.pcsoft.wdjava.ui.activite;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Reprise de l'activité (retour au premier plan) transmise à sa fenêtre dans le thread UI.
 */
class PostStopRunnable implements Runnable
{
	final ActivityHost	host;

	PostStopRunnable(ActivityHost host)
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		WDFenetre fenetre = host.getFenetre();
		if (fenetre != null && !host.isClosing())
		{
			fenetre.activity_onResume(host.getActivity());
		}
	}
}
