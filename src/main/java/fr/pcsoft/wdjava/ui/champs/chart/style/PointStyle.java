package fr.pcsoft.wdjava.ui.champs.chart.style;

/**
 * Forme des points d'une série de graphe.
 */
public enum PointStyle
{
	NONE,
	CIRCLE,
	SQUARE,
	TRIANGLE,
	DIAMOND;

	/**
	 * @return la forme correspondant à la constante WLangage (0 : aucune, 1 : rond, 2 : carré, 3 : triangle,
	 * 4 : losange), aucune par défaut
	 */
	public static PointStyle fromWL(int forme)
	{
		final PointStyle[] formes = values();
		return forme >= 0 && forme < formes.length ? formes[forme] : NONE;
	}
}
