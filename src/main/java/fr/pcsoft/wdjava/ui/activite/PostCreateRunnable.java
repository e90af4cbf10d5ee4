package fr.pcsoft.wdjava.ui.activite;

import android.os.Bundle;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fin de la création d'une activité, exécutée dans le thread UI une fois onCreate terminé : la fenêtre
 * construit son contenu dans l'activité.
 */
class PostCreateRunnable implements Runnable
{
	final WDFenetre		fenetre;
	final ActivityHost	host;
	final Bundle		etat;

	PostCreateRunnable(WDFenetre fenetre, ActivityHost host, Bundle etat)
	{
		this.fenetre = fenetre;
		this.host = host;
		this.etat = etat;
	}

	@Override
	public void run()
	{
		if (host.getActivity().isFinishing())
		{
			return;
		}
		fenetre.activity_onCreate(host.getActivity(), etat);
	}
}
