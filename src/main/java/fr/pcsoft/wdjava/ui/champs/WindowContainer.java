package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.zml.ChampZoneMultiligne;

/**
 * Conteneur installant des champs dans sa vue (fenêtre, onglet, super-champ, ...).
 */
public interface WindowContainer extends ChampFilsContainer, Champ
{
	/**
	 * Gestionnaire des champs du conteneur.
	 */
	GestionnaireConteneur getConteneurManager();

	/**
	 * Ajoute le champ au conteneur sous le nom <code>nom</code>.
	 */
	void ajouter(String nom, UIElement element);

	/**
	 * Installe la vue du champ dans la vue du conteneur.
	 */
	void installerChamp(Champ champ);

	/**
	 * Un champ du conteneur a été cloné : le clone est ajouté au conteneur.
	 */
	void onCloneChamp(Champ champ, Champ clone);

	boolean isNamespace();

	/**
	 * Adapte la hauteur du conteneur à la nouvelle hauteur d'une zone multiligne qu'il contient.
	 */
	default void adapterHauteurPourZML(ChampZoneMultiligne zml, int hauteur)
	{
	}
}
