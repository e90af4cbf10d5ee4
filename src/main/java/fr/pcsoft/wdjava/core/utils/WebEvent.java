package fr.pcsoft.wdjava.core.utils;

/**
 * Table d'éléments nommés dont les clés sont normalisées selon un mode de clé (voir {@link HashedKeyMap}).
 * 
 * @param <T> le type d'élément
 */
public class WebEvent<T> extends HashedKeyMap<T>
{
	/**
	 * Constructeur.
	 * @param pKeyMode le mode de gestion des clés (options de {@link StringUtils#normalize(String, int, int)}).
	 */
	public WebEvent(final int pKeyMode)
	{
		super(pKeyMode);
	}
}
