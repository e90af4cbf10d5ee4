package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Type de graphe.
 */
public enum ChartType
{
	LINE,
	AREA,
	BAR,
	STACKED_BAR,
	RADAR,
	PIE,
	DONUT,
	SCATTER;

	/**
	 * @return le type correspondant à la constante WLangage (0 : secteurs, 1 : histogramme, 2 : courbe,
	 * 9 : histogramme empilé, 23 : anneau, 24 : aire, 25 : radar), courbe par défaut
	 */
	public static ChartType fromTypeWL(int type)
	{
		switch (type)
		{
			case 0:
				return PIE;
			case 1:
				return BAR;
			case 9:
				return STACKED_BAR;
			case 23:
				return DONUT;
			case 24:
				return AREA;
			case 25:
				return RADAR;
			default:
				return LINE;
		}
	}
}
