/*
 * Checks the collection types that WDAPICollection serves, using stacks, queues and lists of
 * integers. filled appends 10, 20 and 30, and content reads the values back from position 1 to the
 * total count as a comma-separated string. The tests cover insertion, removal, swapping and moving
 * by position, copying of values on append, an empty copy of the same type, errors on positions
 * past the end, and removal through a column iterator of a two-dimensional array.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.core.types.collection.WDFile;
import fr.pcsoft.wdjava.core.types.collection.WDListeWL;
import fr.pcsoft.wdjava.core.types.collection.WDPile;
import fr.pcsoft.wdjava.core.types.collection.tableau.ElementIterator;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Collections of the WDAPICollection functions (stack, queue, list): values of one type kept in order, read and
 * changed by position from 1. WDAPICollection itself holds no function yet, so the rules are checked on the
 * collection types it serves. A value removed while going down a column of an array leaves its own row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPICollectionTest
{
	/**
	 * This type code is passed to each collection constructor, and the values are read back with
	 * getInt.
	 */
	private static final int ENTIER = 8;

	private static WDCollectionBase filled(WDCollectionBase collection)
	{
		collection.append(new WDEntier4(10), 0);
		collection.append(new WDEntier4(20), 0);
		collection.append(new WDEntier4(30), 0);
		return collection;
	}

	private static String content(WDCollectionBase collection)
	{
		final StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= collection.getNbElementTotal(); i++)
		{
			sb.append(i > 1 ? "," : "").append(collection.get(i).getInt());
		}
		return sb.toString();
	}

	@Test
	public void valuesInOrderFromPositionOne()
	{
		final WDCollectionBase liste = filled(new WDListeWL(ENTIER));
		assertEquals(3, liste.getNbElementTotal());
		assertEquals("10,20,30", content(liste));

		// Inserting at position 1 puts 5 before 10, and removing position 2 then takes out 10.
		liste.insert(new WDEntier4(5), new WDEntier4(1), 0);
		assertEquals("5,10,20,30", content(liste));
		liste.removeAt(new WDEntier4(2));
		assertEquals("5,20,30", content(liste));
	}

	@Test
	public void addedValuesAreCopies()
	{
		final WDEntier4 valeur = new WDEntier4(1);
		final WDCollectionBase pile = new WDPile(ENTIER);
		pile.append(valeur, 0);
		// The stack keeps its own value, so changing the variable after the append leaves 1 in it.
		valeur.setValeur(2);
		assertEquals(1, pile.get(1).getInt());
	}

	@Test
	public void swapMoveAndEmptyCopy()
	{
		final WDCollectionBase file = filled(new WDFile(ENTIER));
		// Swapping positions 1 and 3 gives 30,20,10. Moving position 1 to position 3 then takes 30
		// to the end, which gives 20,10,30.
		file.swap(1, 3);
		assertEquals("30,20,10", content(file));
		file.move(1, 3);
		assertEquals("20,10,30", content(file));

		// The copy has the same type as the queue but none of its values.
		final WDCollectionBase copie = file.copy();
		assertEquals(0, copie.getNbElementTotal());
		assertEquals(file.getTypeVar(), copie.getTypeVar());
	}

	@Test
	public void positionsOutsideRaiseAnError()
	{
		final WDCollectionBase liste = filled(new WDListeWL(ENTIER));
		try
		{
			liste.get(4);
			fail("position past the last value");
		}
		catch (WDException e)
		{
			// expected
		}
		try
		{
			liste.swap(1, 9);
			fail("swap with a position past the last value");
		}
		catch (WDException e)
		{
			// expected
		}
		// The calls that failed left the list unchanged.
		assertEquals("10,20,30", content(liste));
	}

	@Test
	public void removeInAColumnOfATwoDimensionalArray()
	{
		// This is a 2 by 2 array. Cell 1 of row 1 is set to 11 and cell 1 of row 2 is set to 21.
		final WDTableauSimple tableau = new WDTableauSimple(2, new int[] {2, 2}, 0, ENTIER);
		for (int l = 1; l <= 2; l++)
		{
			tableau.get(l).get(1).setValeur(10 * l + 1);
		}
		final ElementIterator colonne = new ElementIterator(tableau, 0);
		assertEquals(11, colonne.next().getInt());
		// Removing 11 resets only row 1's cell to 0, and the iterator goes on to row 2's 21, which
		// is left in place.
		colonne.remove();
		assertEquals(21, colonne.next().getInt());
		assertEquals(21, tableau.get(2).get(1).getInt());
		assertEquals(0, tableau.get(1).get(1).getInt());
	}
}
