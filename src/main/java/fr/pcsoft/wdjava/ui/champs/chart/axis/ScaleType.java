package fr.pcsoft.wdjava.ui.champs.chart.axis;

/**
 * Echelle d'un axe de graphe : continue (linéaire) ou logarithmique.
 */
public enum ScaleType
{
	CONTINUOUS,
	LOGARITHMIC;

	/**
	 * @return l'échelle correspondant à la constante WLangage (1 : logarithmique, sinon continue)
	 */
	public static ScaleType fromWL(int echelle)
	{
		return echelle == 1 ? LOGARITHMIC : CONTINUOUS;
	}
}
