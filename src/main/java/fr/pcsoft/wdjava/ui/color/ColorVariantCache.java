package fr.pcsoft.wdjava.ui.color;

/**
 * Variantes (plus claire, plus foncée) des couleurs particulières, qui ne se calculent pas.
 */
final class ColorVariantCache
{
	private ColorVariantCache()
	{
	}

	/**
	 * La couleur transparente reste transparente ; null pour les autres couleurs (variante à calculer).
	 */
	static ColorValue findLighter(int color)
	{
		return color==ColorValue.TRANSPARENT.getArgb()?ColorValue.TRANSPARENT:null;
	}

	static ColorValue findDarker(int color)
	{
		return color==ColorValue.TRANSPARENT.getArgb()?ColorValue.TRANSPARENT:null;
	}
}
