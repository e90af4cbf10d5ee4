package fr.pcsoft.wdjava.core.utils;

import java.util.Collections;
import java.util.List;

/**
 * Opérations sur les listes (indices à partir de 0). Un indice hors de la liste lève une
 * {@link ErrorCodeException} dont le code est cet indice.
 */
public class ListUtils
{
	private static void verifier(List<?> liste, int indice) throws ErrorCodeException
	{
		if (indice < 0 || indice >= liste.size())
		{
			throw new ErrorCodeException(indice);
		}
	}

	/**
	 * Échange les éléments aux positions {@code indice1} et {@code indice2}.
	 */
	public static void swap(List<?> liste, int indice1, int indice2) throws ErrorCodeException
	{
		verifier(liste, indice1);
		verifier(liste, indice2);
		Collections.swap(liste, indice1, indice2);
	}

	/**
	 * Déplace l'élément de la position {@code depuis} à la position {@code vers} ; les éléments intermédiaires
	 * sont décalés.
	 */
	@SuppressWarnings("unchecked")
	public static void move(List<?> liste, int depuis, int vers) throws ErrorCodeException
	{
		verifier(liste, depuis);
		verifier(liste, vers);
		if (depuis == vers)
		{
			return;
		}
		final Object element = liste.remove(depuis);
		((List<Object>) liste).add(vers, element);
	}
}
