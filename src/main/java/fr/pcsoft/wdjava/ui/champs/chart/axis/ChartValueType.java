package fr.pcsoft.wdjava.ui.champs.chart.axis;

/**
 * Type des valeurs temporelles d'un axe de graphe.
 */
public enum ChartValueType
{
	DATE,
	TIME,
	DATETIME,
	DURATION
}
