package fr.pcsoft.wdjava.ui.font;

/**
 * Police dont on peut obtenir une copie d'une autre taille.
 */
public interface ResizableFont extends FontInfo
{
	/**
	 * @return une copie de la police à la taille donnée
	 */
	StaticFont withSize(float taille);
}
