package fr.pcsoft.wdjava.core;

/**
 * Construction des noms d'éléments.
 */
public final class NomUtils
{
	private NomUtils()
	{
	}

	/**
	 * Compose un nom à partir d'une base et d'un suffixe.
	 */
	public static String composer(String base, String suffixe)
	{
		return base + suffixe;
	}
}
