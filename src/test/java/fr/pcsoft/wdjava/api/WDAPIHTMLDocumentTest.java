package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.html.WDHTMLDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * HTML documents (HTMLOuvre, HTMLConstruitChaîne, HTMLChercheElementParId): the document engine is the native
 * library, which the tests do not have, so opening a document gives an empty document and a non fatal error, and
 * building its text gives an empty string. Then the rule on arguments: a value that is not an HTML document or
 * element is a WLangage error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIHTMLDocumentTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void documentOpenedWithoutTheNativeEngineIsEmpty() throws Exception
	{
		final File fichier = File.createTempFile("page", ".html");
		Files.write(fichier.toPath(), "<html><body><p id=\"a\">x</p></body></html>".getBytes(StandardCharsets.UTF_8));
		final WDObjet document = WDAPIHTMLDocument.htmlOuvre(fichier.getPath());
		assertNotNull(document.checkType(WDHTMLDocument.class));
		assertEquals("", WDAPIHTMLDocument.htmlConstruitChaine(document).getString());
		fichier.delete();
	}

	@Test
	public void valueThatIsNotHtmlIsAnError()
	{
		try
		{
			WDAPIHTMLDocument.htmlConstruitChaine(new WDChaine("<html/>"));
			fail("a string is not an HTML document");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
		try
		{
			WDAPIHTMLDocument.htmlChercheElementParId(new WDChaine("doc"), "a");
			fail("a string is not an HTML document");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
	}
}
