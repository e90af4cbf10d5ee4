package fr.pcsoft.wdjava.ui.champs;

import java.util.Comparator;

/**
 * Tri des champs par position : de haut en bas puis de gauche à droite.
 */
class ChampAlternateOrderComparator implements Comparator<ChampHost>
{
	final ChampListCache cache;

	ChampAlternateOrderComparator(ChampListCache cache)
	{
		this.cache = cache;
	}

	@Override
	public int compare(ChampHost premier, ChampHost second)
	{
		final int comparaison = Integer.compare(premier._getY(), second._getY());
		return comparaison != 0 ? comparaison : Integer.compare(premier._getX(), second._getX());
	}
}
