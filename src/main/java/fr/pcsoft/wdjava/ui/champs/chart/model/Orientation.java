package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Orientation d'un axe de graphe.
 */
public enum Orientation
{
	HORIZONTAL,
	VERTICAL
}
