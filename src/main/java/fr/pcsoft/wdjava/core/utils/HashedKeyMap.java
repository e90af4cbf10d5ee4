package fr.pcsoft.wdjava.core.utils;

import java.util.LinkedHashMap;

/**
 * Table associative associant les éléments à
 * des clés de type {@link String}. Ces chaines sont normalisées en fonction du mode
 * de gestion des clés.
 * <ul>
 *   <li> ces clés sont normalisées selon le keyMode donné à la création de la map.
 *   <li> aucune opération ne peut recevoir une clé null.
 * </ul>
 * Cette table utilise une table de hachage pour mémoriser les éléments. Voir {@link LinkedHashMap}.
 * 
 * @param <T> le type d'objet géré par la table de hachage.
 */
public class HashedKeyMap<T> extends LinkedHashMap<String,T>
{
	/**
	 * Constructeur.
	 * @param pKeyMode le mode de gestion des clés.
	 */
	public HashedKeyMap(final int pKeyMode)
	{
		keyMode = pKeyMode;
	}

	/**
	 * Normalise une clé en fonction du mode de gestion des clés.
	 * @param pKey la clé à normaliser.
	 * @return la clé normalisée.
	 */
	private final String normalizeKey(final Object pKey)
	{
		return StringUtils.normalize(pKey.toString(),keyMode,0);
	}
	
	@Override
	public boolean containsKey(final Object pKey)
	{
		return super.containsKey(normalizeKey(pKey));
	}


	@Override
	public T get(final Object pKey)
	{
		return super.get(normalizeKey(pKey));
	}
	
	@Override
	public T put(final String pKey,final T pElement) 
	{
		return super.put(normalizeKey(pKey),pElement);
	}

	/**
	 * Le mode de gestion des clés.
	 */
	private int keyMode = 0;


	@Override
	public T remove(final Object pKey) 
	{
		return super.remove(normalizeKey(pKey));
	}
}
