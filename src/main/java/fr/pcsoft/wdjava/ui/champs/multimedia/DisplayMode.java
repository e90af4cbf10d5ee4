package fr.pcsoft.wdjava.ui.champs.multimedia;

/**
 * Mode d'affichage de la vidéo dans le champ multimédia.
 */
enum DisplayMode
{
	/**
	 * Taille homothétique, centrée dans le champ.
	 */
	HOMOTHETIQUE_CENTRE,

	/**
	 * Etirée sur tout le champ.
	 */
	ETIRE
}
