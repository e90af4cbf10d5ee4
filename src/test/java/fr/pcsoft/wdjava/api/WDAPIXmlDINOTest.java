package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.xml.dino.WDXMLDocument;
import fr.pcsoft.wdjava.xml.dino.WDXMLNoeud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * XML documents (xmlOuvre, xmlExecuteXPath, xmlSauve): a document made from a string is read through its nodes
 * (child elements, attributes, text), changed, queried by XPath, saved to a file and read back. Then the error
 * paths: malformed XML, a wrong XPath expression and a value that is not a document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIXmlDINOTest
{
	private static final String CATALOGUE = "<catalogue><article ref=\"A1\"><nom>Pommes</nom></article>"
		+ "<article ref=\"A2\"><nom>Poires</nom></article></catalogue>";

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void documentIsReadChangedQueriedAndSaved() throws Exception
	{
		final WDObjet document = WDAPIXmlDINO.xmlOuvre(new WDChaine(CATALOGUE));
		assertNotNull(document.checkType(WDXMLDocument.class));
		final WDObjet article = document.getElement("catalogue").getElement("article");
		final WDObjet nom = article.getElement("nom");
		assertEquals("nom", nom.getProp(EWDPropriete.PROP_NOM).getString());
		assertEquals("Pommes", nom.getProp(EWDPropriete.PROP_TEXTE).getString());
		assertEquals("A1", article.checkType(WDXMLNoeud.class).getMembre("ref").getProp(EWDPropriete.PROP_VALEUR).getString());

		nom.setProp(EWDPropriete.PROP_TEXTE, "Cerises");
		assertEquals("Cerises", WDAPIXmlDINO.xmlExecuteXPath(document, "/catalogue/article[@ref='A1']/nom").getProp(EWDPropriete.PROP_VALEUR).getString());
		assertEquals("2", WDAPIXmlDINO.xmlExecuteXPath(document, "count(//article)").getProp(EWDPropriete.PROP_VALEUR).getString());

		final File fichier = File.createTempFile("catalogue", ".xml");
		WDAPIXmlDINO.xmlSauve(document, new WDChaine(fichier.getPath()));
		final WDObjet relu = WDAPIXmlDINO.xmlOuvre(new WDChaine(fichier.getPath()));
		assertEquals("Cerises", relu.getElement("catalogue").getElement("article").getElement("nom").getProp(EWDPropriete.PROP_TEXTE).getString());
		assertEquals("A2", WDAPIXmlDINO.xmlExecuteXPath(relu, "/catalogue/article[nom='Poires']/@ref").getProp(EWDPropriete.PROP_VALEUR).getString());
		fichier.delete();
	}

	@Test
	public void errorsAreTheRuntimesErrors() throws Exception
	{
		// malformed XML: the document is in error, and using it raises the parser's error
		final WDObjet malForme = WDAPIXmlDINO.xmlOuvre(new WDChaine("<catalogue><article></catalogue>"));
		try
		{
			malForme.getElement("catalogue");
			fail("a malformed document is in error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
		// a wrong XPath expression gives a result in error
		final WDObjet document = WDAPIXmlDINO.xmlOuvre(new WDChaine(CATALOGUE));
		try
		{
			WDAPIXmlDINO.xmlExecuteXPath(document, "/catalogue[").getProp(EWDPropriete.PROP_VALEUR);
			fail("a wrong XPath expression is an error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
		// a value that is not a document
		try
		{
			WDAPIXmlDINO.xmlSauve(new WDChaine(CATALOGUE), new WDChaine("x.xml"));
			fail("a string is not an XML document");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
	}
}
