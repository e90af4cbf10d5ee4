/*
 * Checks three miscellaneous runtime functions: whether an integer is odd, whether generated
 * identifiers have the expected length and differ between calls, and whether random draws stay
 * inside their bounds; the runtime is started before each test.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Miscellaneous functions (Hasard, EstImpair, DonneUUID), then their rules: random values within the bounds,
 * identifiers that differ.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIDiversTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void miscellaneous()
	{
		assertTrue(WDAPIDiversSTD_Commun.estImpair(new WDEntier4(7)).getBoolean());
		assertFalse(WDAPIDiversSTD_Commun.estImpair(new WDEntier4(8)).getBoolean());
		final String uuid = WDAPIDiversSTD_Commun.donneUUID().getString();
		// 36 characters is the length of the standard textual UUID form: 32 hexadecimal digits and
		// four hyphens.
		assertEquals(36, uuid.length());
		assertNotEquals(uuid, WDAPIDiversSTD_Commun.donneUUID().getString());
	}

	@Test
	public void randomValuesStayWithinTheirBounds()
	{
		for (int i = 0; i < 200; i++)
		{
			// Both bounds are inclusive, so with 5 and 7 any of 5, 6 or 7 passes; 200 draws make
			// an out-of-range value very likely to appear.
			final int valeur = WDAPIDiversSTD_Commun.hasard(5, 7).getInt();
			assertTrue(valeur >= 5 && valeur <= 7);
		}
	}
}
