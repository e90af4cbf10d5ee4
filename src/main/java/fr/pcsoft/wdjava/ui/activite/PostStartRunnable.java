package fr.pcsoft.wdjava.ui.activite;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Démarrage de l'activité transmis à sa fenêtre dans le thread UI.
 */
class PostStartRunnable implements Runnable
{
	final WDFenetre		fenetre;
	final ActivityHost	host;

	PostStartRunnable(WDFenetre fenetre, ActivityHost host)
	{
		this.fenetre = fenetre;
		this.host = host;
	}

	@Override
	public void run()
	{
		if (host.getActivity().isFinishing())
		{
			return;
		}
		fenetre.activity_onStart(host.getActivity());
	}
}
