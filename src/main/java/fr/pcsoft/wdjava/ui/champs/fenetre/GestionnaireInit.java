package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Étapes d'initialisation des champs d'une fenêtre à son ouverture, confiées à son gestionnaire de champs.
 */
public class GestionnaireInit
{
	private final FenetreChamp fenetre;

	GestionnaireInit(FenetreChamp fenetre)
	{
		this.fenetre = fenetre;
	}

	/**
	 * Préparation des champs avant leur initialisation.
	 */
	public void preparer()
	{
		fenetre.conteneurManager.initialize();
	}

	/**
	 * Initialisation des champs : leur code d'initialisation est exécuté.
	 */
	public void initialiser()
	{
		fenetre.conteneurManager.init();
	}

	/**
	 * Fin de l'initialisation des champs.
	 */
	public void finaliser()
	{
		fenetre.conteneurManager.finInit();
		fenetre.conteneurManager.postInit();
	}
}
