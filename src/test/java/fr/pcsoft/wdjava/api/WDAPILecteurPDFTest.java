package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.pdf.PdfPageView;
import fr.pcsoft.wdjava.ui.champs.pdf.WDChampLecteurPDF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * PDF reader field (LecteurPDF* functions): the document is opened by the native PDF engine, absent here, so an
 * open fails (non-fatal error, False) whether the document is a file that does not exist, a file or a buffer, and
 * the field stays without document; the functions then answer their "nothing found" values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPILecteurPDFTest
{
	private WDChampLecteurPDF lecteur;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activity);
		lecteur = new WDChampLecteurPDF();
	}

	@Test
	public void openFailsWithoutTheEngine() throws Exception
	{
		final File fichier = File.createTempFile("facture", ".pdf");
		try (FileOutputStream out = new FileOutputStream(fichier))
		{
			out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
		}
		assertFalse(WDAPILecteurPDF.lecteurPDFOuvre(lecteur, new WDChaine(fichier.getPath())).getBoolean());
		assertFalse(WDAPILecteurPDF.lecteurPDFOuvre(lecteur, new WDBuffer("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"))).getBoolean());
		assertFalse(WDAPILecteurPDF.lecteurPDFOuvre(lecteur, new WDChaine(fichier.getPath() + ".absent"), "secret").getBoolean());
		assertNull(((PdfPageView) lecteur.getCompPrincipal()).getDocument());
		fichier.delete();
	}

	@Test
	public void functionsWithoutDocument()
	{
		assertEquals(0, WDAPILecteurPDF.lecteurPDFSurligne(lecteur, "total").getInt());
		assertFalse(WDAPILecteurPDF.lecteurPDFRecherchePremier(lecteur, "total").getBoolean());
		// no search started: neither next nor previous
		assertFalse(WDAPILecteurPDF.lecteurPDFRechercheSuivant(lecteur).getBoolean());
		assertFalse(WDAPILecteurPDF.lecteurPDFRecherchePrecedent(lecteur).getBoolean());
		// turning the page or closing without document changes nothing
		WDAPILecteurPDF.lecteurPDFTournePage(lecteur, 2, 0);
		WDAPILecteurPDF.lecteurPDFFerme(lecteur);
		assertNull(((PdfPageView) lecteur.getCompPrincipal()).getDocument());
	}
}
