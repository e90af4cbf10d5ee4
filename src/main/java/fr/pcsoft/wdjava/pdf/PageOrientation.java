package fr.pcsoft.wdjava.pdf;

/**
 * Sens dans lequel les pages d'un document PDF se suivent.
 */
public enum PageOrientation
{
	/** Les pages se suivent de haut en bas. */
	VERTICAL,
	/** Les pages se suivent de gauche à droite. */
	HORIZONTAL
}
