package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * HashChaine / HashVérifieChaine / HashFichier / HashVérifieFichier. Without the native library the runtime computes
 * the digests in Java; the algorithm names are hidden strings (empty), which its digest engine serves with its own
 * MD4 implementation. Then the rules: a digest verifies its data only, a file hashes as its content, an unknown mode is
 * a WLangage error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIHashTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	private static String hex(byte[] octets)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : octets)
		{
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	@Test
	public void digestOfAString()
	{
		// RFC 1320 test vector
		assertEquals("a448017aaf21d8525fc10ae87aa6729d", hex(WDAPIHash.hashChaine(0, new WDChaine("abc")).getDonneeBinaire()));
		assertEquals("31d6cfe0d16ae931b73c59d7e0c089c0", hex(WDAPIHash.hashChaine(0, new WDChaine("")).getDonneeBinaire()));
	}

	@Test
	public void digestVerifiesItsDataOnlyAndAFileHashesAsItsContent() throws Exception
	{
		final WDChaine donnees = new WDChaine("CalculPrix");
		final byte[] empreinte = WDAPIHash.hashChaine(0, donnees).getDonneeBinaire();
		assertTrue(WDAPIHash.hashVerifieChaine(0, donnees, new WDChaine(empreinte)).getBoolean());
		assertFalse(WDAPIHash.hashVerifieChaine(0, new WDChaine("CalculPri"), new WDChaine(empreinte)).getBoolean());

		final File fichier = File.createTempFile("hash", ".txt");
		Files.write(fichier.toPath(), "CalculPrix".getBytes(StandardCharsets.UTF_8));
		assertArrayEquals(empreinte, WDAPIHash.hashFichier(0, fichier.getPath()).getDonneeBinaire());
		assertTrue(WDAPIHash.hashVerifieFichier(0, fichier.getPath(), new WDChaine(empreinte)).getBoolean());
		fichier.delete();
	}

	@Test
	public void unknownModeIsAnError()
	{
		try
		{
			WDAPIHash.hashChaine(12345, new WDChaine("abc"));
			fail("an unknown hash mode must raise an error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
	}
}
