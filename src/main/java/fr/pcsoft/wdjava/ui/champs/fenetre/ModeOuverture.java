package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Manière d'ouvrir une fenêtre : non modale (activité indépendante) ou comme widget.
 */
public enum ModeOuverture
{
	NON_MODALE,
	WIDGET
}
