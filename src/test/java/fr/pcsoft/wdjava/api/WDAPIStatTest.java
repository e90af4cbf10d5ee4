/*
 * Builds one-column matrices with the Mat* functions and checks the Stat* results against them.
 * statErreur reports the outcome of the last Stat* call: 0 after successes and 5 for an unknown
 * matrix.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Statistics (Stat* functions) on a matrix made by the Mat* functions, then the error of an unknown matrix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIStatTest
{
	/**
	 * The tolerance for comparing double results.
	 */
	private static final double EPSILON = 1e-9;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		// one column of values: 2, 4, 9
		WDAPIMatrice.matCree("Serie");
		// The arguments are name, value, row, column, so the values fill rows 1 to 3 of column 1.
		WDAPIMatrice.matEcrit("Serie", 2, 1, 1);
		WDAPIMatrice.matEcrit("Serie", 4, 2, 1);
		WDAPIMatrice.matEcrit("Serie", 9, 3, 1);
	}

	@Test
	public void statisticsOfAColumn()
	{
		assertEquals(15.0, WDAPIStat.statSomme("Serie").getDouble(), EPSILON);
		// The mean is (2 + 4 + 9) / 3 = 15 / 3 = 5.
		assertEquals(5.0, WDAPIStat.statMoyenne("Serie").getDouble(), EPSILON);
		assertEquals(9.0, WDAPIStat.statMax("Serie").getDouble(), EPSILON);
		assertEquals(2.0, WDAPIStat.statMin("Serie").getDouble(), EPSILON);
		assertEquals(0, WDAPIStat.statErreur().getInt());
	}

	@Test
	public void geometricMeanOfValuesBelowOne()
	{
		WDAPIMatrice.matCree("Fractions");
		WDAPIMatrice.matEcrit("Fractions", 0.25, 1, 1);
		WDAPIMatrice.matEcrit("Fractions", 1, 2, 1);
		// With mode 1 the geometric mean is sqrt(0.25 × 1) = 0.5.
		assertEquals(0.5, WDAPIStat.statMoyenne("Fractions", 1).getDouble(), EPSILON);
		assertEquals(0, WDAPIStat.statErreur().getInt());
	}

	@Test
	public void unknownMatrix()
	{
		assertEquals(0.0, WDAPIStat.statSomme("Inconnue").getDouble(), EPSILON);
		// The unknown matrix gives a sum of 0, and the failure shows only through this error code.
		assertEquals(5, WDAPIStat.statErreur().getInt());
	}
}
