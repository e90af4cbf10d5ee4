package fr.pcsoft.wdjava.core.utils;

import java.util.Collections;
import java.util.List;

/**
 * Opérations sur les listes (indices à partir de 0).
 */
public class ListUtils
{
	/**
	 * Échange les éléments aux positions {@code indice1} et {@code indice2}.
	 */
	public static void swap(List<?> liste, int indice1, int indice2)
	{
		Collections.swap(liste, indice1, indice2);
	}

	/**
	 * Déplace l'élément de la position {@code depuis} à la position {@code vers} ; les éléments intermédiaires
	 * sont décalés.
	 */
	@SuppressWarnings("unchecked")
	public static void move(List<?> liste, int depuis, int vers)
	{
		if (depuis == vers)
		{
			return;
		}
		final Object element = liste.remove(depuis);
		((List<Object>) liste).add(vers, element);
	}
}
