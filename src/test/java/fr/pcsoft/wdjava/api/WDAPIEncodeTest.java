package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * Encode / Décode (base 64, base 64 URL, UU, URL) and UUEncode / UUDécode as a program calls them, then the rules:
 * each encoding reads back what it wrote, base 64 URL has no '+' nor '/', a full URL encoding escapes the separators
 * that a partial one keeps, an unknown mode gives an empty string on encoding and the source on decoding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIEncodeTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void encodedThenDecoded()
	{
		final WDObjet base64 = WDAPIEncode.encode(new WDChaine("Prix au kg"));
		assertEquals("UHJpeCBhdSBrZw==", base64.getString());
		assertEquals("Prix au kg", new String(WDAPIEncode.decode(base64).getDonneeBinaire(), StandardCharsets.UTF_8));
	}

	@Test
	public void eachEncodingReadsBackWhatItWrote()
	{
		final byte[] octets = new byte[] { (byte) 0xfb, (byte) 0xff, (byte) 0xbf, 0, 1, 2, 'a', 'z', (byte) 0x80 };
		final WDBuffer source = new WDBuffer(octets);
		for (int mode : new int[] { 2, 3, 5, 11 })
		{
			final WDObjet encode = WDAPIEncode.encode(source, mode);
			assertArrayEquals("mode " + mode, octets, WDAPIEncode.decode(encode, mode).getDonneeBinaire());
		}
		final String url = WDAPIEncode.encode(source, 5).getString();
		assertFalse(url, url.contains("+") || url.contains("/") || url.contains("="));
		assertEquals("-_-_AAECYXqA", url);
		assertArrayEquals(octets, WDAPIEncode.uuDecode(WDAPIEncode.uuEncode(source)).getDonneeBinaire());

		// URL: a partial encoding keeps the separators, a full one escapes them
		final WDChaine adresse = new WDChaine("prix/café au kg?x=1&y=2");
		assertEquals("prix/caf%C3%A9%20au%20kg?x=1&y=2", WDAPIEncode.encode(adresse, 9).getString());
		final String complet = WDAPIEncode.encode(adresse, 10).getString();
		assertEquals("prix%2Fcaf%C3%A9%20au%20kg%3Fx%3D1%26y%3D2", complet);
		assertEquals("prix/café au kg?x=1&y=2", WDAPIEncode.decode(new WDChaine(complet), 9).getString());
		assertEquals("1+1", WDAPIEncode.decode(new WDChaine("1+1"), 9).getString());
	}

	@Test
	public void unknownModeGivesEmptyOrSource()
	{
		final WDChaine source = new WDChaine("abc");
		assertEquals("", WDAPIEncode.encode(source, 99).getString());
		assertTrue(WDAPIEncode.decode(source, 99) == source);
	}
}
