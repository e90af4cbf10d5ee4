/*
 * Orders controls by ascending navigation order, so that sorting a list puts them in navigation
 * sequence.
 */
package fr.pcsoft.wdjava.ui.champs;

import java.util.Comparator;

/**
 * Tri des champs dans l'ordre de navigation.
 */
class ChampOrderComparator implements Comparator<ChampHost>
{
	final ChampListCache cache;

	ChampOrderComparator(ChampListCache cache)
	{
		this.cache = cache;
	}

	@Override
	public int compare(ChampHost premier, ChampHost second)
	{
		// Integer.compare cannot overflow on extreme order values, and equal orders compare as 0.
		return Integer.compare(premier.getOrdreNavigation(), second.getOrdreNavigation());
	}
}
