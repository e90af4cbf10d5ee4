package fr.pcsoft.wdjava.core.utils;

/**
 * Mise en forme de textes à paramètres %1, %2...
 */
public final class TextFormatUtils
{
	private TextFormatUtils()
	{
	}

	/**
	 * Remplace %1, %2... par les paramètres correspondants (du dernier au premier, pour que %1 ne
	 * remplace pas le début de %10).
	 */
	public static String format(String format, String[] parametres)
	{
		if (format == null)
		{
			return "";
		}
		String resultat = format;
		for (int i = parametres.length; i >= 1; i--)
		{
			resultat = resultat.replace("%" + i, parametres[i - 1] != null ? parametres[i - 1] : "");
		}
		return resultat;
	}
}
