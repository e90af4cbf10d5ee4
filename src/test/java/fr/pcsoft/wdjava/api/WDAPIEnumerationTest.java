package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDCombinaison;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEnumeration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Enumeration functions: a value of an enumeration is found by its name (accents ignored) or by its associated
 * value; a value of another enumeration is taken by its name; FOR EACH over an enumeration counts from 1, and over an
 * enumeration or a combination starts again at its first value after a reset; in reverse it starts at the last value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIEnumerationTest
{
	/** Enumeration declared as the generated code declares them. */
	public static class Taille extends WDEnumeration
	{
		public static final EnumValue<Taille> Petit = new EnumValue<Taille>(Taille.class, Taille.class, 0, "Petit", 1);
		public static final EnumValue<Taille> Grand = new EnumValue<Taille>(Taille.class, Taille.class, 1, "Grand", 2);
		public static final EnumValue<Taille> Enorme = new EnumValue<Taille>(Taille.class, Taille.class, 2, "Enorme", 3);

		public Taille()
		{
			super(Petit);
		}
	}

	/** Another enumeration, with a value of the same name as one of Taille. */
	public static class Format extends WDEnumeration
	{
		public static final EnumValue<Format> Grand = new EnumValue<Format>(Format.class, Format.class, 0, "Grand", 9);

		public Format()
		{
			super(Grand);
		}
	}

	/** Combination declared as the generated code declares them. */
	public static class Options extends WDCombinaison
	{
		public static final Option<Options> Bio = new Option<Options>(Options.class, Options.class, "Bio", 1);
		public static final Option<Options> Local = new Option<Options>(Options.class, Options.class, "Local", 2);
	}

	private static List<Integer> parcourir(IWDParcours parcours)
	{
		final List<Integer> vus = new ArrayList<Integer>();
		while (parcours.testParcours())
		{
			vus.add(((WDObjet) parcours.getVariableParcours()).getInt());
		}
		return vus;
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void valueByNameAndByAssociatedValue()
	{
		final Taille taille = new Taille();
		assertSame(Taille.Grand, WDAPIEnumeration.enumerationDepuisNom(taille, "Grand"));
		assertSame(Taille.Enorme, WDAPIEnumeration.enumerationDepuisNom(taille, "Énorme"));
		assertSame(Taille.Grand, WDAPIEnumeration.enumerationDepuisValeur(taille, new WDEntier4(2)));
		assertEquals(3, WDAPIEnumeration.enumerationDepuisValeur(taille, new WDEntier4(3)).getInt());
	}

	@Test
	public void checksAndErrors()
	{
		final Taille taille = new Taille();
		assertTrue(WDAPIEnumeration.enumerationVerifieNom(taille, "Petit").getBoolean());
		assertFalse(WDAPIEnumeration.enumerationVerifieNom(taille, "Moyen").getBoolean());
		assertTrue(WDAPIEnumeration.enumerationVerifieValeur(taille, new WDEntier4(1)).getBoolean());
		assertFalse(WDAPIEnumeration.enumerationVerifieValeur(taille, new WDEntier4(9)).getBoolean());
		try
		{
			WDAPIEnumeration.enumerationDepuisNom(taille, "Moyen");
			fail("no value of this name");
		}
		catch (WDException e)
		{
			// expected
		}
	}

	@Test
	public void valueOfAnotherEnumerationTakenByName()
	{
		final Taille taille = new Taille();
		taille.setValeur(Format.Grand);
		assertSame(Taille.Grand, taille.getProxiedValue());
	}

	@Test
	public void forEachStartsAgainAfterReset()
	{
		final WDEntier4 indice = new WDEntier4();
		final IWDParcours valeurs = new Taille().createTraversal(null, indice, null, null, false, false);
		assertEquals(Arrays.asList(1, 2, 3), parcourir(valeurs));
		assertEquals(3, indice.getInt());
		valeurs.reset();
		assertEquals(Arrays.asList(1, 2, 3), parcourir(valeurs));

		final IWDParcours options = WDCombinaison.getDefinition(new Options()).creerParcours(null, null, null, null, true, false);
		final List<Integer> premiers = parcourir(options);
		assertEquals(2, premiers.size());
		options.reset();
		assertEquals(premiers, parcourir(options));
	}

	@Test
	public void forEachInReverseStartsAtTheLastValue()
	{
		assertEquals(Arrays.asList(3, 2, 1), parcourir(new Taille().createTraversal(null, null, null, null, true, false)));
	}
}
