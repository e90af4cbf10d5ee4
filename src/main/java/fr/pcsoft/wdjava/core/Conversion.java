package fr.pcsoft.wdjava.core;

/**
 * Conversions des valeurs échangées avec les sources SQL.
 */
public final class Conversion
{
	private Conversion()
	{
	}

	/**
	 * Entier d'un texte, 0 s'il n'en est pas un.
	 */
	public static int parseInt(String texte)
	{
		return ValueConverter.parseInt(texte);
	}

	/**
	 * Déchiffre un texte hexadécimal avec la clé donnée.
	 */
	public static String decode(String hexa, String cle)
	{
		return ValueConverter.decode(hexa, cle);
	}

	/**
	 * Numéro (à partir de 1) d'une ligne d'indice donné (à partir de 0).
	 */
	public static int toRowNumber(int indice)
	{
		return indice + 1;
	}
}
