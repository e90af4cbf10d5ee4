package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Forme de la jonction entre deux segments d'un trait.
 */
public enum PaintShape
{
	MITER,
	ROUND,
	BEVEL
}
