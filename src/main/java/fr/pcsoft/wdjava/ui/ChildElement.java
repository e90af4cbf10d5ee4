package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

/**
 * Elément contenu dans une fenêtre.
 */
public interface ChildElement
{
	FenetreComponent getFenetreMere();
}
