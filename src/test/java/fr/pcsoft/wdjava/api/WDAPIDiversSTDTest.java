package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * Standard functions written in Java (the others go through the native library): hexadecimal and buffers, compression,
 * URL encoding, HTML colours, passwords. Then their rules: a buffer reads as little-endian integers and reals, what is
 * compressed decompresses to itself, a colour goes to HTML and back, a bad hexadecimal digit or compression level is
 * an error. Last, the theme: leaving the dark theme for the light mode gives the light theme back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIDiversSTDTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void hexadecimalBuffersAndColours()
	{
		assertEquals("0000002A", WDAPIDiversSTD.entierVersHexa(new WDEntier4(42)).getString());
		assertEquals("0000 002A", WDAPIDiversSTD.entierVersHexa(new WDEntier4(42), 4).getString());
		assertEquals("00000001FFFFFFFF", WDAPIDiversSTD.entierVersHexa(new WDEntier8(0x1FFFFFFFFL)).getString());
		assertEquals(255, WDAPIDiversSTD.hexaVersEntier("ff").getInt());
		assertEquals(0x1FFFFFFFFL, WDAPIDiversSTD.hexaVersEntier("1FFFFFFFF").getLong());
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xbc, 0x12 }, WDAPIDiversSTD.hexaVersBuffer("0A bc\r\n12").getDonneeBinaire());
		// numbers of two bytes, little-endian: a last incomplete number is kept, also before a line end
		assertArrayEquals(new byte[] { 0x02, 0x01, 0x03 }, WDAPIDiversSTD.hexaVersBuffer("0102 03\r\n", 2).getDonneeBinaire());

		assertEquals("#ff0000", WDAPIDiversSTD.rvbVersHTML(0x0000FF).getString());
		assertEquals(0x0000FF, WDAPIDiversSTD.htmlVersRVB("#FF0000").getInt());
		assertEquals(0x33CCAA, WDAPIDiversSTD.htmlVersRVB("#AC3").getInt());
		assertEquals("#aacc33", WDAPIDiversSTD.rvbVersHTML(WDAPIDiversSTD.htmlVersRVB("#aacc33").getInt()).getString());

		final String motDePasse = WDAPIDiversSTD.genereMotdePasse(12, "ab").getString();
		assertTrue(motDePasse, motDePasse.matches("[ab]{12}"));
	}

	@Test
	public void buffersReadAsLittleEndianNumbersAndCompressionReadsBack()
	{
		final WDBuffer buffer = new WDBuffer(new byte[] { 1, 2, 3, 4, (byte) 0xff, (byte) 0xff });
		assertEquals(0x04030201L, WDAPIDiversSTD.bufferVersEntier(buffer).getLong());
		assertEquals(-1L, WDAPIDiversSTD.bufferVersEntier(buffer, 4, 2).getLong());
		assertEquals(0x0302L, WDAPIDiversSTD.bufferVersEntier(buffer, 1, 2).getLong());
		final byte[] reel = new byte[4];
		final int bits = Float.floatToIntBits(2.5f);
		for (int i = 0; i < 4; i++)
		{
			reel[i] = (byte) (bits >> (8 * i));
		}
		assertEquals(2.5, WDAPIDiversSTD.bufferVersReel(new WDBuffer(reel)).getDouble(), 0);

		final byte[] texte = "prix prix prix prix prix prix".getBytes(StandardCharsets.UTF_8);
		final WDObjet compresse = WDAPIDiversSTD.compresse(new WDBuffer(texte), -2);
		assertTrue(compresse.getDonneeBinaire().length > 0);
		assertArrayEquals(texte, WDAPIDiversSTD.decompresse(compresse).getDonneeBinaire());

		assertEquals("caf%C3%A9%20au%20lait", WDAPIDiversSTD.urlEncode(new WDChaine("café au lait")).getString());
		assertEquals("café au lait", WDAPIDiversSTD.urlDecode(new WDChaine("caf%C3%A9%20au%20lait")).getString());
	}

	@Test
	public void badHexadecimalOrCompressionLevelIsAnError()
	{
		try
		{
			WDAPIDiversSTD.hexaVersEntier("12G4");
			fail("a bad hexadecimal digit must raise an error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
		try
		{
			WDAPIDiversSTD.hexaVersBuffer("0A1");
			fail("an odd count of digits must raise an error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
		try
		{
			WDAPIDiversSTD.compresse(new WDChaine("abc"), 5);
			fail("a compression level other than the default must raise an error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
	}

	@Test
	public void lightModeAfterDarkThemeIsLight()
	{
		WDAPIDiversSTD.changeTheme(1);
		ApplicationRuntime.getInstance().applyNightModeFlags(ApplicationRuntime.MODE_LIGHT);
		assertEquals(2, WDAPIDiversSTD.recupereTheme().getInt());
		assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
	}
}
