package fr.pcsoft.wdjava.core.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.stats.NumericChecks;

import org.junit.Test;

import java.math.BigDecimal;

/**
 * Rules of the WLangage values: text to number and back, comparison of texts and numbers, arithmetic and
 * rounding, empty and Null values.
 */
public class ValeursTest
{
	private static final double EPSILON = 1e-9;

	@Test
	public void texteVersNombreEtRetour()
	{
		// text -> number: dot or comma separator, spaces ignored, only the leading number counts
		assertEquals(2.5, new WDChaineU("2.50").getDouble(), EPSILON);
		assertEquals(2.5, new WDChaineU("2,50").getDouble(), EPSILON);
		assertEquals(12, new WDChaineU(" 12abc").getInt());
		assertEquals(-1, new WDChaineU("-1").getInt());
		assertEquals(0, new WDChaineU("abc").getInt());
		assertEquals(2, new WDChaineU("2.50").getInt());
		assertEquals(new BigDecimal("2.50"), new WDChaineU("2.50").getBigDecimal());
		assertEquals(2.5, new WDReel("2.50").getDouble(), EPSILON);
		assertEquals(12, new WDEntier4("12").getInt());

		// number -> text: no useless zeros, at most 15 significant digits
		assertEquals("5", new WDReel(5.0).getString());
		assertEquals("2.5", new WDReel(2.50).getString());
		assertEquals("0.3", new WDReel(0.1 + 0.2).getString());
		assertEquals("5", new WDReel(1.65 / 0.33).getString());
		assertEquals("-1", new WDEntier4(-1).getString());
		assertEquals("2.5", new WDMonetaire("2.50").getString());
		assertEquals("1", new WDBooleen(true).getString());
		assertEquals("0", new WDBooleen(false).getString());

		// assignment converts to the type of the variable
		WDObjet texte = new WDChaineU();
		texte.setValeur(5.0);
		assertEquals("5", texte.getString());
		WDObjet entier = new WDEntier4();
		entier.setValeur(new WDChaineU("42"));
		assertEquals(42, entier.getInt());
		WDObjet reel = new WDReel();
		reel.setValeur("3,75");
		assertEquals(3.75, reel.getDouble(), EPSILON);
	}

	@Test
	public void comparaisonTexteEtNombre()
	{
		// a numeric text compares as a number with a number
		assertTrue(new WDChaineU("-1").opEgal(-1, 0));
		assertFalse(new WDChaineU("-1").opEgal(1, 0));
		assertTrue(new WDChaineU("2.50").opEgal(2.5, 0));
		assertTrue(new WDEntier4(10).opSup(new WDChaineU("9")));
		assertTrue(new WDReel(2.5).opEgal(new WDMonetaire("2.50")));
		assertTrue(new WDEntier4(3).opDiff(4));

		// two texts compare as texts, a non-numeric text never equals a number
		assertFalse(new WDChaineU("2.50").opEgal("2.5", 0));
		assertTrue(new WDChaineU("10").opInf(new WDChaineU("9")));
		assertFalse(new WDChaineU("abc").opEgal(0, 0));
		assertTrue(new WDChaineU("g").opEgal("g", 0));
		assertFalse(new WDChaineU("G").opEgal("g", 0));

		// non-zero option: soft comparison (case and surrounding spaces ignored)
		assertTrue(new WDChaineU(" ABC ").opEgal("abc", 1));

		// ordering operators
		assertTrue(new WDEntier4(2).opInfEgal(2));
		assertTrue(new WDEntier4(2).opSupEgal(new WDReel(1.5)));
		assertFalse(new WDEntier4(2).opSup(new WDChaineU("2")));
	}

	@Test
	public void calculsEtArrondis()
	{
		// price per kg: val("2.50") / (500 g / 1000) followed by the unit
		WDObjet quantite = new WDChaineU("500").opDiv(1000);
		assertEquals(0.5, quantite.getDouble(), EPSILON);
		WDObjet prixAuKg = new WDReel(ValueConverter.parseDouble("2.50")).opDiv(quantite).opPlus(" \u20ac / ").opPlus(new WDChaineU("kg"));
		assertEquals("5 \u20ac / kg", prixAuKg.getString());

		// 33 cl at 1.65: 1.65 / 0.33 = 5 per litre
		WDObjet litres = new WDEntier4(33).opDiv(100);
		assertEquals("5 \u20ac / L", new WDReel(1.65).opDiv(litres).opPlus(" \u20ac / ").opPlus("L").getString());

		// rounding to 2 decimals (as Arrondi does) before the unit is appended: 3 / 0.7 = 4.2857...
		WDObjet arrondi = NumericChecks.round(new WDReel(ValueConverter.parseDouble("3")).opDiv(new WDChaineU("0.7")), 2, 4);
		assertEquals("4.29 € / kg", arrondi.opPlus(" € / ").opPlus("kg").getString());
		assertEquals("2.68", NumericChecks.round(new WDReel(2.675), 2, 4).getString());
		assertEquals("5", NumericChecks.round(new WDReel(1.65).opDiv(new WDReel(0.33)), 2, 4).getString());

		// integers stay integers, except for the division
		WDObjet somme = new WDEntier4(7).opPlus(5);
		assertEquals(12, somme.getInt());
		assertTrue(somme instanceof WDEntier4);
		assertEquals(3.5, new WDEntier4(7).opDiv(2).getDouble(), EPSILON);
		assertEquals(5, new WDEntier4(7).opMoins(new WDChaineU("2")).getInt());
		assertEquals(6, new WDChaineU("3").opMult(2).getInt());
		assertEquals(Long.MAX_VALUE, new WDEntier8(Long.MAX_VALUE - 1).opPlus(1).getLong());

		// + concatenates when the left operand is a text or the right one a non-numeric text
		assertEquals("abc1", new WDChaineU("abc").opPlus(1).getString());
		assertEquals("12", new WDChaineU("1").opPlus(new WDChaineU("2")).getString());
		assertEquals("1abc", new WDEntier4(1).opPlus("abc").getString());
		assertEquals(3, new WDEntier4(1).opPlus("2").getInt());

		// currency is exact and keeps 6 decimals (half up)
		assertEquals("0.3", new WDMonetaire("0.1").opPlus(new WDMonetaire("0.2")).getString());
		assertEquals("2.345679", new WDMonetaire(new BigDecimal("2.3456785")).getString());
		assertEquals("0.333333", new WDMonetaire("1").opDiv(3).getString());

		// real to integer assignment truncates
		WDObjet entier = new WDEntier4();
		entier.setValeur(2.9);
		assertEquals(2, entier.getInt());
		entier.setValeur(-2.9);
		assertEquals(-2, entier.getInt());
	}

	@Test
	public void valeursVidesEtNull()
	{
		// an empty text is "", 0 and false, but is not Null
		WDChaineU vide = new WDChaineU();
		assertEquals("", vide.getString());
		assertEquals(0, vide.getInt());
		assertEquals(0.0, vide.getDouble(), EPSILON);
		assertFalse(vide.getBoolean());
		assertFalse(vide.isNull());
		assertTrue(new WDChaineU("1").getBoolean());
		assertFalse(new WDChaineU("0").getBoolean());

		// Null equals 0 for numbers and "" for texts, and only those
		assertTrue(WDObjet.NULL.isNull());
		assertTrue(WDObjet.NULL.opEgal(0));
		assertTrue(WDObjet.NULL.opEgal(""));
		assertFalse(WDObjet.NULL.opEgal("a"));
		assertFalse(WDObjet.NULL.opEgal(1));
		assertTrue(new WDChaineU("").opEgal(WDObjet.NULL));
		assertTrue(new WDEntier4(0).opEgal(WDObjet.NULL));
		assertEquals("", WDObjet.NULL.getString());

		// Null in a calculation counts as 0 or as ""
		assertEquals(1, WDObjet.NULL.opPlus(1).getInt());
		assertEquals("abc", WDObjet.NULL.opPlus("abc").getString());

		// resetting a variable brings back its empty value
		WDObjet reel = new WDReel(3.5);
		reel.razVariable();
		assertEquals("0", reel.getString());
		WDObjet texte = new WDChaineU("x");
		texte.razVariable();
		assertEquals("", texte.getString());
	}

	@Test
	public void chaineLueDepuisDesOctetsGardeSesOctets()
	{
		// bytes of a text in another encoding (Latin-1 "Père"), not valid in the encoding of the string
		final byte[] octets = new byte[] { 'P', (byte) 0xE8, 'r', 'e' };
		final WDChaineU chaine = new WDChaineU(octets);
		chaine.getString();

		// once the text is read, the binary content, a clone and a copy still give the bytes read
		final WDBuffer buffer = new WDBuffer();
		buffer.setValeur(chaine);
		assertArrayEquals(octets, buffer.getDonneeBinaire());
		assertArrayEquals(octets, chaine.getClone().getDonneeBinaire());
		final WDChaineU copie = new WDChaineU();
		copie.setValeur(chaine);
		assertArrayEquals(octets, copie.getDonneeBinaire());
	}
}
