package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Style de pointillé d'un trait.
 */
public enum DashStyle
{
	CONTINUOUS,
	DASH,
	DOTTED,
	DASH_AND_DOT,
	DASH_AND_DOUBLE_DOT,
	DOT_AND_DASH,
	INVISIBLE
}
