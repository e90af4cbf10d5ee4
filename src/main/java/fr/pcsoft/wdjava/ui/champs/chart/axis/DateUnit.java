package fr.pcsoft.wdjava.ui.champs.chart.axis;

/**
 * Unité de temps d'un axe temporel de graphe.
 */
public enum DateUnit
{
	YEAR,
	MONTH,
	DAY_OF_MONTH,
	HOUR,
	MINUTE,
	SECOND,
	MILLISECOND;

	/**
	 * @return l'unité correspondant à la constante WLangage (1 : année ... 7 : milliseconde), année par défaut
	 */
	public static DateUnit fromWL(int unite)
	{
		final DateUnit[] unites = values();
		return unite >= 1 && unite <= unites.length ? unites[unite - 1] : YEAR;
	}
}
