package fr.pcsoft.wdjava.ui.utils;

/**
 * Conversion des dimensions entre les unités d'affichage des champs et les pixels.
 */
public class DimensionConverter
{
	/**
	 * @param valeur dimension dans l'unité donnée
	 * @param unite unité d'affichage du champ
	 * @return la dimension en pixels
	 */
	public static int toPixels(float valeur, int unite)
	{
		return ScreenUnits.toDefaultPixels(valeur, unite);
	}

	/**
	 * @return la dimension convertie de l'unité source (1 : pixels) vers l'unité cible
	 */
	public static float fromPixels(float valeur, int uniteSource, int uniteCible)
	{
		return ScreenUnits.convertUnit(valeur, uniteSource, uniteCible);
	}
}
