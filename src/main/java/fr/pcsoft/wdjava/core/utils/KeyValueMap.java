package fr.pcsoft.wdjava.core.utils;

import java.util.LinkedHashMap;

/**
 * Table clé / valeur qui conserve l'ordre d'ajout des clés.
 */
public class KeyValueMap<K, V> extends LinkedHashMap<K, V>
{
	public KeyValueMap(int capaciteInitiale)
	{
		super(capaciteInitiale);
	}
}
