package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Comparator;

/**
 * Comparaison des éléments d'un tableau pour un tri croissant ou décroissant.
 */
class AscendingComparator implements Comparator<WDObjet>
{
	private final boolean ascending;

	AscendingComparator(final boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(final WDObjet first, final WDObjet second)
	{
		if (first.opEgal(second))
		{
			return 0;
		}
		final int res = first.opSup(second) ? 1 : -1;
		return ascending ? res : -res;
	}
}
