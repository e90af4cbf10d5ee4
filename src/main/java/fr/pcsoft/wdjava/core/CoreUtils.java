package fr.pcsoft.wdjava.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Utilitaires du noyau : indices et encodage des chaînes.
 */
public final class CoreUtils
{
	private CoreUtils()
	{
	}

	/**
	 * Passe d'un indice WLangage (1 pour le premier) à un indice java (0 pour le premier) ; les valeurs négatives
	 * ou nulles sont conservées.
	 */
	public static int decrementIfPositive(int p_indice)
	{
		return p_indice > 0 ? p_indice - 1 : p_indice;
	}

	/**
	 * Convertit un indice WLangage (1 pour le premier) en indice java (0 pour le premier).
	 */
	public static int convertIndex(int p_indice)
	{
		return decrementIfPositive(p_indice);
	}

	/**
	 * Décode des octets avec l'encodage indiqué (UTF-8 si l'encodage est vide ou inconnu).
	 */
	public static String decodeBytes(byte[] p_octets, String p_charset)
	{
		if (p_octets == null)
		{
			return "";
		}
		return new String(p_octets, getCharset(p_charset));
	}

	/**
	 * Encode un texte avec l'encodage indiqué (UTF-8 si l'encodage est vide ou inconnu).
	 */
	public static byte[] encodeString(String p_texte, String p_charset)
	{
		if (p_texte == null)
		{
			return new byte[0];
		}
		return p_texte.getBytes(getCharset(p_charset));
	}

	private static Charset getCharset(String p_charset)
	{
		if (p_charset != null && p_charset.length() > 0)
		{
			try
			{
				return Charset.forName(p_charset);
			}
			catch (RuntimeException e)
			{
				// encodage inconnu : UTF-8
			}
		}
		return StandardCharsets.UTF_8;
	}
}
