package fr.pcsoft.wdjava.core.utils;

/**
 * Opérations sur les chaînes : celles de {@link StringUtils} et l'égalité.
 */
public class ChaineUtils extends StringUtils
{
	/**
	 * Égalité de deux chaînes ({@code null} n'est égal qu'à {@code null}).
	 */
	public static boolean isEgal(String s1, String s2)
	{
		return s1 == null ? s2 == null : s1.equals(s2);
	}
}
