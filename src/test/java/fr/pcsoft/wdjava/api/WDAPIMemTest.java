package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Memory zones (Mem* functions): a named list of values with their value names, browsed by a current position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIMemTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		WDAPIMem.memCree("Prix");
		WDAPIMem.memAjoute("Prix", new WDChaine("12.5"), new WDChaine("pomme"));
		WDAPIMem.memAjoute("Prix", new WDChaine("3"), new WDChaine("Banane"));
		WDAPIMem.memAjoute("Prix", new WDChaine("7"), new WDChaine("cerise"));
	}

	@Test
	public void browseAZone()
	{
		assertTrue(WDAPIMem.memExiste("Prix").getBoolean());
		assertFalse(WDAPIMem.memExiste("Autre").getBoolean());
		assertEquals(3, WDAPIMem.memOccurrence("Prix").getInt());

		assertEquals("12.5", WDAPIMem.memPremier("Prix").getString());
		assertEquals("pomme", WDAPIMem.memValCle("Prix").getString());
		assertEquals("3", WDAPIMem.memSuivant("Prix").getString());
		assertEquals(2, WDAPIMem.memEnCours("Prix").getInt());
		assertEquals("7", WDAPIMem.memSuivant("Prix").getString());
		assertTrue(WDAPIMem.memTrouve("Prix").getBoolean());

		// past the last value: out of the zone, nothing found
		WDAPIMem.memSuivant("Prix");
		assertTrue(WDAPIMem.memEnDehors("Prix").getBoolean());
		assertFalse(WDAPIMem.memTrouve("Prix").getBoolean());
		assertEquals(0, WDAPIMem.memEnCours("Prix").getInt());

		// the functions without a zone name work on the last zone used
		assertEquals(3, WDAPIMem.memOccurrence().getInt());
		assertEquals("7", WDAPIMem.memDernier().getString());
		assertEquals("3", WDAPIMem.memPrecedent().getString());
	}

	@Test
	public void searchRetrieveAndModify()
	{
		// the value name is searched without case by default, and the found value becomes the current one
		assertEquals("3", WDAPIMem.memRecherche("Prix", new WDChaine("BANANE")).getString());
		assertTrue(WDAPIMem.memTrouve("Prix").getBoolean());
		assertEquals(2, WDAPIMem.memEnCours("Prix").getInt());
		WDAPIMem.memRecherche("Prix", new WDChaine("BANANE"), false);
		assertFalse(WDAPIMem.memTrouve("Prix").getBoolean());

		// retrieving by position does not move the current position
		WDAPIMem.memPremier("Prix");
		assertEquals("7", WDAPIMem.memRecupere("Prix", 3).getString());
		assertEquals(1, WDAPIMem.memEnCours("Prix").getInt());

		WDAPIMem.memModifie("Prix", new WDChaine("kiwi"), new WDChaine("4"), 2);
		assertEquals("4", WDAPIMem.memPositionne("Prix", 2).getString());
		assertEquals("kiwi", WDAPIMem.memValCle("Prix").getString());
	}

	@Test
	public void sortAndDelete()
	{
		WDAPIMem.memTrie("Prix");
		assertEquals("Banane", keyAt(1));
		assertEquals("cerise", keyAt(2));
		assertEquals("pomme", keyAt(3));
		WDAPIMem.memTrie("Prix", false);
		assertEquals("pomme", keyAt(1));

		// deleting before the current value keeps the current value
		WDAPIMem.memPositionne("Prix", 3);
		WDAPIMem.memSupprime("Prix", 1);
		assertEquals(2, WDAPIMem.memOccurrence("Prix").getInt());
		assertEquals(2, WDAPIMem.memEnCours("Prix").getInt());
		assertEquals("Banane", WDAPIMem.memValCle("Prix").getString());

		WDAPIMem.memSupprimeTout("Prix");
		assertEquals(0, WDAPIMem.memOccurrence("Prix").getInt());
		WDAPIMem.memPremier("Prix");
		assertTrue(WDAPIMem.memEnDehors("Prix").getBoolean());
	}

	@Test
	public void errors()
	{
		try
		{
			WDAPIMem.memPremier("Inconnue");
			fail("unknown zone");
		}
		catch (WDException e)
		{
			// expected
		}
		try
		{
			WDAPIMem.memRecupere("Prix", 4);
			fail("position past the last value");
		}
		catch (WDException e)
		{
			// expected
		}
	}

	private static String keyAt(int position)
	{
		WDAPIMem.memPositionne("Prix", position);
		return WDAPIMem.memValCle("Prix").getString();
	}
}
