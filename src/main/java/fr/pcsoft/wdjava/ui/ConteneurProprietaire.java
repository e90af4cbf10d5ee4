package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

/**
 * Propriétaire d'un conteneur de champs (fenêtre ou champ conteneur).
 */
public interface ConteneurProprietaire
{
	boolean isFenetre();

	/**
	 * Indique si le propriétaire est une fenêtre créée par une création externe (mode compatible).
	 */
	boolean isFenetreCreeExt();

	FenetreComponent getFenetreMere();

	<T> T getParentOfType(Class<T> classe);
}
