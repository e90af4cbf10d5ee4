package fr.pcsoft.wdjava.ui.champs.chart.style;

/**
 * Trait d'une série de graphe.
 */
public enum LineStyle
{
	CONTINUOUS,
	DASHED,
	DOTTED;

	/**
	 * @return le trait correspondant à la constante WLangage (1 : tirets, 2 : pointillés), continu par défaut
	 */
	public static LineStyle fromWL(int trait)
	{
		switch (trait)
		{
			case 1:
				return DASHED;
			case 2:
				return DOTTED;
			default:
				return CONTINUOUS;
		}
	}
}
