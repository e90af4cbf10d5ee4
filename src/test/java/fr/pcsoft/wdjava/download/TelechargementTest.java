/*
 * Starts the runtime before each test under Robolectric. One test sends a parameter object through
 * the WDAPITelechargement add, read, remove sequence, keyed by the identifier the add call
 * returns. The other test works on a bare information object to check the progress percentage and
 * copying by value.
 */
package fr.pcsoft.wdjava.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.api.WDAPITelechargement;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * TéléchargementXXX functions: a download described in the test is handed to the system download manager,
 * read back, listed and removed; then the rules of the download information.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelechargementTest
{
	@Before
	public void runtime() throws Exception
	{
		RuntimeSupport.start();
	}

	/**
	 * Builds a download parameter from a source and title, with a fixed description that the
	 * read-back test compares.
	 */
	private static WDTelechargementParametre parametre(String url, String titre)
	{
		WDTelechargementParametre p = new WDTelechargementParametre();
		p.setProp(EWDPropriete.PROP_SOURCE, new WDChaine(url));
		p.setProp(EWDPropriete.PROP_TITRE, new WDChaine(titre));
		p.setProp(EWDPropriete.PROP_DESCRIPTION, new WDChaine("tarifs du jour"));
		// Points the destination at a file named tarifs.csv in the JVM temporary directory.
		p.setProp(EWDPropriete.PROP_DESTINATION, new WDChaine(new java.io.File(System.getProperty("java.io.tmpdir"), "tarifs.csv").getPath()));
		return p;
	}

	@Test
	public void ajouteLitListeSupprime()
	{
		// The identifier returned here is the key for the read and remove calls that follow, so it
		// must be read before them.
		long id = WDAPITelechargement.telechargementAjoute(parametre("http://127.0.0.1:8080/tarifs.csv", "Tarifs")).getLong();
		assertTrue(id >= 0);

		// Reading back by identifier must return the same title, description and source that the
		// parameter was given.
		WDObjet info = WDAPITelechargement.telechargementRecupereInfo(id);
		assertEquals(id, info.getProp(EWDPropriete.PROP_IDENTIFIANT).getLong());
		assertEquals("Tarifs", info.getProp(EWDPropriete.PROP_TITRE).getString());
		assertEquals("tarifs du jour", info.getProp(EWDPropriete.PROP_DESCRIPTION).getString());
		assertEquals("http://127.0.0.1:8080/tarifs.csv", info.getProp(EWDPropriete.PROP_SOURCE).getString());

		// Removing the identifier just added must report success.
		assertTrue(WDAPITelechargement.telechargementSupprime(id).getBoolean());
	}

	@Test
	public void avancement()
	{
		// A new information object has no file size, so the progress stays 0 instead of being
		// computed.
		WDTelechargementInfo info = new WDTelechargementInfo();
		// unknown size: no progress
		assertEquals(0, info.getAvancement());
		info.tailleFichier = 2000;
		info.octetsRecus = 500;
		// 500 bytes received out of 2000 gives 500 × 100 / 2000 = 25 percent.
		assertEquals(25, info.getAvancement());
		assertEquals(25, info.getProp(EWDPropriete.PROP_AVANCEMENT).getInt());
		// the copy of an information keeps all its values
		WDTelechargementInfo copie = new WDTelechargementInfo();
		// Assigning one information object to another must carry over the file size as well, not
		// just the progress.
		copie.setValeur(info);
		assertEquals(2000L, copie.getProp(EWDPropriete.PROP_TAILLEFICHIER).getLong());
	}
}
