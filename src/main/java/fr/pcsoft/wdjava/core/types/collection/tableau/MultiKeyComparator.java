/*
 * Compares two row arrays on a list of signed column keys. A key's absolute value is the column
 * read with get, and its sign gives the direction: non-negative is ascending, negative is
 * descending, so column 0 can only sort ascending.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import java.util.Comparator;

class MultiKeyComparator implements Comparator
{
	private final int[] keys;
	private int depth = 0;

	public MultiKeyComparator(int[] keys)
	{
		this.keys = keys;
	}

	public int compareFrom(Object lhs, Object rhs, int keyIndex, boolean asc)
	{
		WDTableau current = (WDTableau) lhs;
		WDTableau next = (WDTableau) rhs;

		// A tie moves to the next key through the shared depth field, and depth goes back to 0
		// once a result is reached. Example: with keys {2,-3}, a tie on column 2 leads to a
		// descending comparison on column 3, which returns -1 when lhs is greater.
		if(current.get(keyIndex).opEgal(next.get(keyIndex)))
		{
			if(depth < keys.length - 1)
			{
				depth=depth+1;
				int subK = keys[depth];
				return this.compareFrom(lhs, rhs,Math.abs(subK),subK >= 0);
			}
			depth = 0;
			return 0;
		}
		else
		{
			depth = 0;
			if(current.get(keyIndex).opSup(next.get(keyIndex)))
				return asc?1:-1;
			return asc?-1:1;
		}
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		int key = keys[depth];
		return this.compareFrom(lhs, rhs, Math.abs(key), key >= 0);
	}
}
