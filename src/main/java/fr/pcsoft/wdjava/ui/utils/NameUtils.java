package fr.pcsoft.wdjava.ui.utils;

/**
 * Découpage des noms composés ("nom.sous-nom") des éléments.
 */
public class NameUtils
{
	/**
	 * @return les parties du nom séparées par des points, null pour un nom vide
	 */
	public static String[] splitName(String nom)
	{
		if (nom == null || nom.length() == 0)
			return null;
		return nom.split("\\.");
	}
}
