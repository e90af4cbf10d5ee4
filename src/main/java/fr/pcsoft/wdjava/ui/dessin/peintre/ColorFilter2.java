package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Forme des extrémités d'un trait.
 */
public enum ColorFilter2
{
	BUTT,
	ROUNDED,
	SQUARE
}
