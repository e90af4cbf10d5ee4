package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Axe d'un graphe : abscisses (X, X2 secondaire), ordonnées (Y, Y2 secondaire), axe d'un radar, axe sans bornes
 * choisies (marges normales).
 */
public enum AxisType
{
	X,
	X2,
	Y,
	Y2,
	RADAR,
	NORMAL_MARGINS
}
