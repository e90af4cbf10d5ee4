package fr.pcsoft.wdjava.ui.style;

/**
 * Style d'un élément rattaché au style de son parent, dont il hérite les valeurs qu'il ne définit pas.
 */
public interface StyleElement extends ElementStyle
{
	/**
	 * @return le style parent, null pour le style racine
	 */
	StyleElement getParent();
}
