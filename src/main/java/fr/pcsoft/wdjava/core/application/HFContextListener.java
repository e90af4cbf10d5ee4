package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;

/**
 * Élément d'un projet (fenêtre, état, collection de procédures, classe...) :
 * donne son projet, son ensemble et le contexte HyperFile qu'il utilise.
 */
public interface HFContextListener
{
	/**
	 * @return le projet auquel appartient l'élément
	 */
	WDProjet getProjet();

	/**
	 * @return le nom de l'élément
	 */
	String getName();

	/**
	 * @return le contexte HyperFile de l'élément, ou null s'il n'en a pas encore
	 */
	HFSessionContext getHFContext();

	/**
	 * @return l'ensemble (projet ou composant) qui contient l'élément
	 */
	IWDEnsembleElement getEnsemble();

	/**
	 * @return le mode de contexte HyperFile (1 : celui du projet)
	 */
	int getModeContexteHF();
}
