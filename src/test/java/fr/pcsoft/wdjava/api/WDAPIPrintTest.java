package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.print.WDCloudPrintActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * Print functions (i*): the printable area is the A4 page less the margins (iMarge), positions are kept in mm (or
 * given in cm), fonts are created by number (iCreePolice) and chosen in a printed text by their sequence (iPolice),
 * text is measured with Android's fonts. Margins that leave no printable area, or negative ones, are a non-fatal error of the function and change nothing.
 * (The pages themselves are drawn into Android's PdfDocument, which has no implementation under Robolectric.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDAPIPrintTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		WDAPIPrint.iRaz();
	}

	@Test
	public void printableAreaPositionsAndFonts()
	{
		assertEquals(210.0, WDAPIPrint.iLargeurPage().getDouble(), 1e-9);
		WDAPIPrint.iMarge(15, 15, 15, 15);
		assertEquals(180.0, WDAPIPrint.iLargeurPage().getDouble(), 1e-9);
		assertEquals(267.0, WDAPIPrint.iHauteurPage().getDouble(), 1e-9);

		WDAPIPrint.iPosX(20, false);
		assertEquals(20.0, WDAPIPrint.iPosX().getDouble(), 1e-9);
		// in cm; the old position is returned
		assertEquals(20.0, WDAPIPrint.iPosX(3, true).getDouble(), 1e-9);
		assertEquals(30.0, WDAPIPrint.iPosX().getDouble(), 1e-9);

		WDAPIPrint.iCreePolice(1, 12, 1, "serif");
		assertEquals("serif", WDAPIPrint.iPolice(1).getString());
		assertEquals("\u001B1;", WDAPIPrint.iPolice(1, false).getString());
		double court = WDAPIPrint.iLargeurTexte("Prix").getDouble();
		assertTrue(court > 0);
		assertTrue(WDAPIPrint.iLargeurTexte("Prix au kilo").getDouble() > court);
	}

	@Test
	public void marginsWithoutPrintableAreaAreRefused()
	{
		WDAPIPrint.iMarge(10, 10, 10, 10);
		// a non-fatal error of the function: the margins stay as they were
		WDAPIPrint.iMarge(150, 10, 10, 150);
		WDAPIPrint.iMarge(-1, 10, 10, 10);
		assertEquals(277.0, WDAPIPrint.iHauteurPage().getDouble(), 1e-9);
		assertEquals(190.0, WDAPIPrint.iLargeurPage().getDouble(), 1e-9);
	}

	@Test
	public void documentSentToPrintServiceKeepsItsActivity() throws Exception
	{
		final File document = File.createTempFile("ticket", ".pdf");
		Files.write(document.toPath(), "%PDF-1.4".getBytes());
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDCloudPrintActivity.class).setData(Uri.fromFile(document));
		// the print service cancels the job if the activity goes: it stays until the service has done with the document
		assertFalse(Robolectric.buildActivity(WDCloudPrintActivity.class, intent).create().get().isFinishing());
	}
}
