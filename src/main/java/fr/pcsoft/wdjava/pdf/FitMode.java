package fr.pcsoft.wdjava.pdf;

/**
 * Ajustement des pages d'un document PDF à la zone d'affichage.
 */
public enum FitMode
{
	/** Taille réelle des pages. */
	NONE,
	/** Pages à la largeur de la zone. */
	WIDTH,
	/** Pages à la hauteur de la zone. */
	HEIGHT,
	/** Pages entières dans la zone. */
	BOTH
}
