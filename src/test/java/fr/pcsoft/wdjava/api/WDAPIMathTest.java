package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDMonetaire;
import fr.pcsoft.wdjava.core.types.WDReel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Mathematical functions (Arrondi, PartieEntière, Racine, trigonometry in degrees, binary words), then their
 * rules: rounding modes, the type of the result, the roots that are errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIMathTest
{
	private static final double EPSILON = 1e-9;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void usualFunctions()
	{
		assertEquals(2.35, WDAPIMath.arrondi(new WDReel(2.345), 2).getDouble(), EPSILON);
		assertEquals(120, WDAPIMath.factorielle(5).getInt());
		assertEquals(0.5, WDAPIMath.sinus(30).getDouble(), EPSILON);
		assertEquals(3.0, WDAPIMath.racine(27, 3).getDouble(), EPSILON);
		assertEquals(8.0, WDAPIMath.puissance(2, 3).getDouble(), EPSILON);
	}

	@Test
	public void roundingRules()
	{
		// to the nearest, down, up; an integer stays an integer
		assertEquals(3.0, WDAPIMath.arrondi(new WDReel(2.5)).getDouble(), EPSILON);
		assertEquals(2.0, WDAPIMath.arrondiInferieur(new WDReel(2.7)).getDouble(), EPSILON);
		assertEquals(3.0, WDAPIMath.arrondiSuperieur(new WDReel(2.1)).getDouble(), EPSILON);
		assertEquals(1200, WDAPIMath.arrondi(new WDEntier4(1234), -2).getInt());
		// the integer part goes down, also for negative values
		assertEquals(-3, WDAPIMath.partieEntiere(new WDReel(-2.5)).getInt());
		assertEquals(Double.POSITIVE_INFINITY, WDAPIMath.factorielle(21).getDouble(), 0.0);
		// a currency keeps its decimals and its type
		final WDObjet abs = WDAPIMath.abs(new WDMonetaire("-2.50"));
		assertEquals("2.5", abs.getString());
		assertTrue(abs instanceof WDMonetaire);
		// a real keeps its decimals
		assertEquals(2.5, WDAPIMath.abs(new WDReel(-2.5)).getDouble(), EPSILON);
		assertEquals(0.25, WDAPIMath.partieDecimale(new WDReel(7.25)).getDouble(), EPSILON);
	}

	@Test
	public void binaryWords()
	{
		assertEquals(65538, WDAPIMath.construitEntier(1, 2).getInt());
		assertEquals(1, WDAPIMath.poidsFort(65538).getInt());
		assertEquals(2, WDAPIMath.poidsFaible(65538).getInt());
		assertEquals(6, WDAPIMath.ouExclusifBinaire(5, 3).getInt());
	}

	@Test
	public void roots()
	{
		// an odd root of a negative number keeps the sign; an even one is an error
		assertEquals(-2.0, WDAPIMath.racine(-8, 3).getDouble(), EPSILON);
		try
		{
			WDAPIMath.racine(-4, 2);
			fail("even root of a negative number");
		}
		catch (WDException e)
		{
			// expected
		}
	}
}
