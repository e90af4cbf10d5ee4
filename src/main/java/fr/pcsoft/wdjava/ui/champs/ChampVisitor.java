package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Visiteur des champs et éléments d'un conteneur. Renvoie false pour arrêter le parcours.
 */
public interface ChampVisitor
{
	boolean acceptChamp(Champ champ);

	boolean acceptElement(UIElement element);
}
