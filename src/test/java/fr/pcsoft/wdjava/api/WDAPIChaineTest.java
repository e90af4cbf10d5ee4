/*
 * Runs the WDAPIChaine string functions on WDChaine values built by s. Each test calls a static
 * function and reads the result back as a string, an integer or a boolean. setUp starts the
 * runtime before each test. The expected values trace the rules: positions counted from 1, 0 for a
 * missing match, option 4 for searches without case, ranks past the last portion or counted from
 * the end, and an empty or null result for positions before the first character.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * String functions (Milieu, Gauche, ExtraitChaîne, Position, Remplace...), then the rules they rest on: positions
 * from 1, case options (4: without case), portions beyond the last one, errors on invalid positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIChaineTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	private static WDChaine s(String texte)
	{
		return new WDChaine(texte);
	}

	@Test
	public void extractAndSearch()
	{
		// Position 4 of "Bonjour" is "j", and three characters from there give "jou".
		assertEquals("jou", WDAPIChaine.milieu(s("Bonjour"), 4, 3).getString());
		assertEquals("Bon", WDAPIChaine.gauche(s("Bonjour"), 3).getString());
		assertEquals("jour", WDAPIChaine.droite(s("Bonjour"), 4).getString());
		assertEquals("b", WDAPIChaine.extraitChaine(s("a;b;c"), 2, s(";")).getString());
		// "jour" begins at the fourth character when counting from 1, so the result is 4.
		assertEquals(4, WDAPIChaine.position(s("Bonjour"), s("jour")).getInt());
		assertEquals("a+b+c", WDAPIChaine.remplace(s("a-b-c"), s("-"), s("+")).getString());
		// "bc" is found at positions 2 and 5 of "abcabc", which makes two occurrences.
		assertEquals(2, WDAPIChaine.chaineOccurrence(s("abcabc"), s("bc")).getInt());
	}

	@Test
	public void positionsAndCase()
	{
		// the search starts at the given position; 0 when absent
		assertEquals(3, WDAPIChaine.position(s("a.b.c"), s("b"), 1).getInt());
		// Starting at position 4 skips the only "b", at position 3, so nothing is found.
		assertEquals(0, WDAPIChaine.position(s("a.b.c"), s("b"), 4).getInt());
		// option 4: without case
		assertEquals(0, WDAPIChaine.position(s("Bonjour"), s("JOUR"), 1, 0).getInt());
		assertEquals(4, WDAPIChaine.position(s("Bonjour"), s("JOUR"), 1, 4).getInt());
		assertTrue(WDAPIChaine.contient(s("Bonjour"), s("JOUR"), 4).getBoolean());
		assertFalse(WDAPIChaine.contient(s("Bonjour"), s("JOUR")).getBoolean());
		// the second occurrence, counted from 1
		assertEquals(4, WDAPIChaine.positionOccurrence(s("a.b.c"), s("."), 2).getInt());
		assertEquals(0, WDAPIChaine.positionOccurrence(s("a.b.c"), s("."), 3).getInt());
	}

	@Test
	public void portionsAndTransformations()
	{
		// beyond the last portion: empty string; a negative rank counts from the end
		assertEquals("", WDAPIChaine.extraitChaine(s("a;b;c"), 4, s(";")).getString());
		assertEquals("c", WDAPIChaine.extraitChaine(s("a;b;c"), -1, s(";")).getString());
		assertEquals("a,b,c", WDAPIChaine.chaineSupprimeDoublon(s("a,b,a,c,b"), s(",")).getString());
		// The trailing digits "09" become "10" and keep their width; "ABC" has no digits, so "1"
		// is appended.
		assertEquals("ABC10", WDAPIChaine.chaineIncremente("ABC09").getString());
		assertEquals("ABC1", WDAPIChaine.chaineIncremente("ABC").getString());
		assertEquals("cba", WDAPIChaine.chaineInverse(s("abc")).getString());
		assertEquals("Bonjour", WDAPIChaine.inverse(WDAPIChaine.inverse(s("Bonjour"))).getString());
		assertEquals("x y", WDAPIChaine.sansEspace(s("  x y \t")).getString());
		assertEquals("a", WDAPIChaine.sansCaractere("xxaxx", "x").getString());
		// Only the leading "x" characters are removed, and the trailing ones stay.
		assertEquals("axx", WDAPIChaine.sansCaractereGauche("xxaxx", "x").getString());
		assertEquals("ababab", WDAPIChaine.repete(s("ab"), 3).getString());
		assertEquals("Bonj", WDAPIChaine.tronque(s("Bonjour"), 4, false).getString());
		// Without the false argument, an ellipsis takes the last of the four places, leaving "Bon"
		// plus the ellipsis character.
		assertEquals("Bon\u2026", WDAPIChaine.tronque(s("Bonjour"), 4).getString());
		assertEquals(2, WDAPIChaine.positionVersLigne("ab\ncd", 4).getInt());
		assertEquals(4, WDAPIChaine.ligneVersPosition("ab\ncd", 2).getInt());
		assertEquals("cd", WDAPIChaine.extraitLigne("ab\r\ncd", 2).getString());
	}

	@Test
	public void regularExpressionCaptures()
	{
		final WDChaine annee = new WDChaine();
		final WDChaine mois = new WDChaine();
		// The groups fill the given WDChaine variables in order: the first with "2024" and the
		// second with "05".
		assertTrue(WDAPIChaine.verifieExpressionReguliere(s("2024-05"), "([0-9]+)-([0-9]+)", annee, mois).getBoolean());
		assertEquals("2024", annee.getString());
		assertEquals("05", mois.getString());
		assertFalse(WDAPIChaine.verifieExpressionReguliere(s("2024/05"), "([0-9]+)-([0-9]+)").getBoolean());
	}

	@Test
	public void invalidPositionsAreErrors()
	{
		// a position before the first character is an error: the result is empty
		assertEquals("", WDAPIChaine.milieu(s("Bonjour"), 0, 2).getString());
		assertEquals("", WDAPIChaine.gauche(s("Bonjour"), -1).getString());
		// A negative code gives null rather than an empty string, while 65 gives "A".
		assertNull(WDAPIChaine.caract(-1));
		assertEquals("A", WDAPIChaine.caract(65).getString());
	}
}
