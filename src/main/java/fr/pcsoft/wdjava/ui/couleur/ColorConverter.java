package fr.pcsoft.wdjava.ui.couleur;

import fr.pcsoft.wdjava.ui.color.ColorUtils2;

/**
 * Conversion entre les couleurs WLangage (BGR) et les couleurs Android (ARGB).
 */
public class ColorConverter
{
	/**
	 * @return la couleur Android (ARGB) de la couleur WLangage
	 */
	public static int fromWLColor(int couleur)
	{
		return ColorUtils2.toDisplayColor(couleur);
	}

	/**
	 * @return la couleur WLangage (BGR, sans transparence) de la couleur Android ; -1 pour une couleur transparente
	 */
	public static int toWLColor(int couleur)
	{
		return ColorUtils2.swapRedBlue(couleur);
	}
}
