package fr.pcsoft.wdjava.core.utils;

import java.util.HashMap;

/**
 * Table de hachage de capacité initiale donnée.
 */
public class WDHashMap<K, V> extends HashMap<K, V>
{
	public WDHashMap(int capaciteInitiale)
	{
		super(capaciteInitiale);
	}
}
