package fr.pcsoft.wdjava.geo.map;

/**
 * Forme du fond d'une image de marqueur (propriété Forme de MarqueurImage).
 */
public enum CapShape
{
	ROUND,
	CIRCLE,
	SQUARE,
	ROUNDED_SQUARE;

	/**
	 * @return la forme correspondant à la constante WLangage (1 : carré, 2 : carré arrondi, sinon rond)
	 */
	static CapShape fromWL(int valeur)
	{
		switch (valeur)
		{
			case 1:
				return SQUARE;
			case 2:
				return ROUNDED_SQUARE;
			default:
				return ROUND;
		}
	}

	/**
	 * @return la constante WLangage de la forme
	 */
	int toWL()
	{
		switch (this)
		{
			case SQUARE:
				return 1;
			case ROUNDED_SQUARE:
				return 2;
			default:
				return 0;
		}
	}
}
