package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The values of a chart series (DoubleDeque): a slot set past the end leaves the slots before it at the fill value,
 * also after the deque was emptied or its values removed.
 */
public class DoubleDequeTest
{
	private static final double VIDE = Double.NEGATIVE_INFINITY;

	@Test
	public void lesCasesLibereesReprennentLaValeurDeRemplissage()
	{
		final DoubleDeque valeurs = new DoubleDeque(4, VIDE);
		valeurs.add(1);
		valeurs.add(2);
		valeurs.clear();
		valeurs.setAt(5, 1);
		assertEquals(VIDE, valeurs.get(0), 0);

		valeurs.removeLast();
		valeurs.setAt(6, 2);
		assertEquals(VIDE, valeurs.get(1), 0);

		final DoubleDeque seule = new DoubleDeque(4, VIDE);
		seule.add(1);
		seule.removeLast();
		seule.setAt(5, 1);
		assertEquals(VIDE, seule.get(0), 0);
		seule.removeFirst();
		seule.removeFirst();
		seule.setAt(6, 1);
		assertEquals(VIDE, seule.get(0), 0);
	}
}
