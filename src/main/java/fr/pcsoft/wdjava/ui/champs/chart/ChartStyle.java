package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Style des bulles d'un graphe : bulle simple, réticule, réticule sur toutes les séries.
 */
public enum ChartStyle
{
	SIMPLE,
	CROSSHAIRS,
	MULTIPLE_CROSSHAIRS
}
