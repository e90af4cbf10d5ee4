package fr.pcsoft.wdjava.core;

/**
 * Libellé d'une opération (code d'erreur) dans les messages d'erreur.
 */
public final class TypeLabels
{
	private TypeLabels()
	{
	}

	/**
	 * Libellé du code {@code code} : à défaut d'un libellé propre, le code lui-même.
	 */
	public static String getTypeLabel(int code)
	{
		return String.valueOf(code);
	}
}
