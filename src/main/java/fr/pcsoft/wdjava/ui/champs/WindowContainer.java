package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.AbstractContainer;

/**
 * Conteneur installant des champs dans sa vue (fenêtre, onglet, super-champ, ...).
 */
public interface WindowContainer
{
	/**
	 * Gestionnaire des champs du conteneur.
	 */
	AbstractContainer getConteneurManager();

	/**
	 * Installe la vue du champ dans la vue du conteneur.
	 */
	void installerChamp(Champ champ);

	boolean isNamespace();
}
