package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.pdf.WDPDFDocumentWL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * PDF functions (pdf*): the work is done by the native engine; without it (as here) each function answers its
 * failure value and the program goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIPDFTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void failureValuesWithoutTheEngine()
	{
		assertEquals(0, WDAPIPDF.pdfNombreDePages("facture.pdf").getInt());
		assertFalse(WDAPIPDF.pdfEstProtege("facture.pdf").getBoolean());
		assertFalse(WDAPIPDF.pdfFusionne("tout.pdf", new WDChaine("a.pdf"), new WDChaine("b.pdf")).getBoolean());
		assertEquals("", WDAPIPDF.pdfVersTexte("facture.pdf").getString());
	}

	@Test
	public void documentFunctions()
	{
		// an open that fails still gives a (closed) document
		final WDObjet document = WDAPIPDF.pdfOuvre(new WDChaine("facture.pdf"));
		assertNotNull(document);
		assertTrue(document instanceof WDPDFDocumentWL);
		// saving something that is no PDF document saves nothing
		assertFalse(WDAPIPDF.pdfSauve(new WDChaine("pas un document"), "copie.pdf").getBoolean());
		WDAPIPDF.pdfFerme(new WDChaine("pas un document"));
	}
}
