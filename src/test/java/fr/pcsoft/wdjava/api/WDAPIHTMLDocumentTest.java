package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.html.WDHTMLNoeud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * HTML documents (HTMLOuvre, HTMLChercheElementParId, HTMLModifieAttribut, HTMLInsèreDernierFils,
 * HTMLConstruitChaîne, HTMLChercheElementParBalise): a document made from a string is read through its elements (found
 * by id and by tag name; their tag name, text, attribute), changed (an attribute, a child added), built back into a
 * string and searched by tag. Then the rule on arguments: a value that is
 * not an HTML document or element is a WLangage error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIHTMLDocumentTest
{
	private static final String PAGE = "<html><head></head><body><ul><li><a id=\"p\" href=\"pommes.html\">Pommes</a></li></ul></body></html>";

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void documentIsReadChangedAndBuiltBack()
	{
		final WDObjet document = WDAPIHTMLDocument.htmlOuvre(PAGE);
		final WDObjet lien = WDAPIHTMLDocument.htmlChercheElementParId(document, "p");
		assertEquals("a", lien.getProp(EWDPropriete.PROP_NOMBALISE).getString());
		assertEquals("Pommes", lien.getProp(EWDPropriete.PROP_TEXTE).getString());
		assertEquals("pommes.html", lien.checkType(WDHTMLNoeud.class).getMembre("href").getProp(EWDPropriete.PROP_VALEUR).getString());

		WDAPIHTMLDocument.htmlModifieAttribut(lien, new WDChaine("href"), "poires.html");
		final WDObjet article = WDAPIHTMLDocument.htmlChercheElementParId(WDAPIHTMLDocument.htmlOuvre("<li id=\"k\">Kiwis</li>"), "k");
		WDAPIHTMLDocument.HTMLInsereDernierFils(document.getElement("html").getElement("body").getElement("ul"), article);
		assertEquals("<html><head></head><body><ul><li><a id=\"p\" href=\"poires.html\">Pommes</a></li><li id=\"k\">Kiwis</li></ul></body></html>",
			WDAPIHTMLDocument.htmlConstruitChaine(document).getString());

		final WDObjet articles = WDAPIHTMLDocument.htmlChercheElementParBalise(document, "li");
		assertEquals(2, articles.getProp(EWDPropriete.PROP_OCCURRENCE).getInt());
		assertEquals("Kiwis", articles.get(2).getProp(EWDPropriete.PROP_TEXTE).getString());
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
