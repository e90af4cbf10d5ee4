/*
 * Each test starts the runtime first. The description tests serve a fixed body from a short-lived
 * JDK HTTP server and count the requests it gets. The schema tests build a SchemaContext by hand,
 * wrap its root item in a WDWSEntiteXSD that has no service, and check the values written into it
 * or loaded from a ksoap2 SoapObject tree.
 */
package fr.pcsoft.wdjava.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ws.schema.ComplexDefinition;
import fr.pcsoft.wdjava.ws.schema.ElementItem;
import fr.pcsoft.wdjava.ws.schema.SchemaContext;
import fr.pcsoft.wdjava.ws.schema.SimpleType;
import fr.pcsoft.wdjava.ws.wsdl.Service2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Web service: the description is read from an HTTP server on loopback (JDK server), and a document that is not WSDL
 * definitions, or not XML, is a WLangage error. Then an XSD entity of a schema (structure with a repeated element)
 * is written from WLangage values and read from a SOAP response (the SOAP call itself goes through the native
 * library, which the tests do not have).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebServiceTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	/**
	 * Serves body as UTF-8 at /service and parses the "?wsdl" URL, which must raise a WDException;
	 * hits is incremented once per request so the caller can tell a fetched-then-rejected document
	 * from a failed connection.
	 */
	private static void parseServed(String body, AtomicInteger hits) throws Exception
	{
		final byte[] octets = body.getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port on loopback, read back below through
		// getAddress().getPort().
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/service", exchange -> {
			hits.incrementAndGet();
			// The length sent is the UTF-8 byte count, which differs from the character count as
			// soon as the body holds a non-ASCII character.
			exchange.sendResponseHeaders(200, octets.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(octets);
			}
		});
		server.start();
		try
		{
			Service2.parse("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/service?wsdl");
			// fail throws an AssertionError, not a WDException, so it escapes the catch and fails
			// the test when parse returns normally.
			fail("a document that is not WSDL definitions must raise an error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
		finally
		{
			// Stopping in finally frees the port whatever the outcome; a delay of 0 does not wait
			// for exchanges in progress.
			server.stop(0);
		}
	}

	@Test
	public void descriptionThatIsNotWsdlOrNotXmlIsAnError() throws Exception
	{
		final AtomicInteger hits = new AtomicInteger();
		parseServed("<?xml version=\"1.0\"?><html><body/></html>", hits);
		parseServed("not xml at all", hits);
		// A connection error would also raise a WDException; two hits prove that both bodies were
		// downloaded and that their content caused the errors.
		assertEquals(2, hits.get());
	}

	@Test
	public void xsdEntityWrittenAndReadFromASoapResponse()
	{
		// Ligne holds an int qte; Commande holds id, client and a ligne item typed as Ligne with
		// minOccurs 0 and maxOccurs -1, which this test reads and writes as a repeated element.
		final SchemaContext schema = new SchemaContext("shop.xsd");
		schema.setTargetNamespace("urn:shop");
		final ComplexDefinition ligne = schema.newElement("Ligne", false);
		ligne.addItem(simple(schema, "qte", "int"));
		final ComplexDefinition commande = schema.newElement("Commande", false);
		commande.addItem(simple(schema, "id", "int"));
		commande.addItem(simple(schema, "client", "string"));
		final ElementItem lignes = schema.newElementItem("ligne", false);
		lignes.setResolvedType(ligne);
		lignes.setMinOccurs(0);
		lignes.setMaxOccurs(-1);
		commande.addItem(lignes);
		final ElementItem racine = schema.newElementItem("commande", true);
		racine.setResolvedType(commande);

		// Each entity calls loadValue before any of its elements is written or read.
		final WDWSEntiteXSD requete = new WDWSEntiteXSD((Service2) null, racine);
		requete.loadValue();
		requete.getElement("id").setValeur(new WDEntier4(42));
		requete.getElement("client").setValeur(new WDChaine("Durand"));
		assertEquals(42, requete.getElement("id").getInt());
		assertEquals("Durand", requete.getElement("client").getString());
		// With minOccurs 0 the repeated element starts with no occurrence.
		assertEquals(0, ((WDWSEntiteXSD) requete.getElement("ligne")).getOccurrence().getInt());

		final WDWSEntiteXSD reponse = new WDWSEntiteXSD((Service2) null, racine);
		reponse.loadValue();
		// The response carries "7" and "Martin" as strings, read back below as an int and a
		// string; the two properties both named "ligne" become occurrences 1 and 2, in the order
		// they were added.
		reponse.getRawValue().loadFrom(new SoapObject("urn:shop", "commande")
			.addProperty("id", "7")
			.addProperty("client", "Martin")
			.addProperty("ligne", new SoapObject("urn:shop", "ligne").addProperty("qte", "3"))
			.addProperty("ligne", new SoapObject("urn:shop", "ligne").addProperty("qte", "5")));
		assertEquals(7, reponse.getElement("id").getInt());
		assertEquals("Martin", reponse.getElement("client").getString());
		final WDObjet lues = reponse.getElement("ligne");
		assertEquals(2, ((WDWSEntiteXSD) lues).getOccurrence().getInt());
		// Occurrences are indexed from 1: get(1) holds qte 3 and get(2) holds qte 5.
		assertEquals(3, lues.get(1).getElement("qte").getInt());
		assertEquals(5, lues.get(2).getElement("qte").getInt());
	}

	/** A tree node (an optional element of its own type) is created empty, and its nested nodes are read from a SOAP response. */
	@Test
	public void treeNodeReadFromASoapResponse()
	{
		// The enfant item is typed as Noeud itself, so the type contains itself, and minOccurs 0
		// lets the chain stop. Loading the entity must therefore not build the nested node
		// eagerly, yet the nested value 2 must be read through getElement("enfant").
		final SchemaContext schema = new SchemaContext("arbre.xsd");
		schema.setTargetNamespace("urn:shop");
		final ComplexDefinition noeud = schema.newElement("Noeud", false);
		noeud.addItem(simple(schema, "valeur", "int"));
		final ElementItem enfant = schema.newElementItem("enfant", false);
		enfant.setResolvedType(noeud);
		enfant.setMinOccurs(0);
		noeud.addItem(enfant);
		final ElementItem racine = schema.newElementItem("noeud", true);
		racine.setResolvedType(noeud);

		final WDWSEntiteXSD reponse = new WDWSEntiteXSD((Service2) null, racine);
		reponse.loadValue();
		reponse.getRawValue().loadFrom(new SoapObject("urn:shop", "noeud")
			.addProperty("valeur", "1")
			.addProperty("enfant", new SoapObject("urn:shop", "enfant").addProperty("valeur", "2")));
		assertEquals(1, reponse.getElement("valeur").getInt());
		assertEquals(2, reponse.getElement("enfant").getElement("valeur").getInt());
	}

	/**
	 * Builds a non-root item whose type comes from an XSD simple type name such as "int" or
	 * "string".
	 */
	private static ElementItem simple(SchemaContext schema, String nom, String type)
	{
		final ElementItem item = schema.newElementItem(nom, false);
		item.setResolvedType(SimpleType.fromTypeName(type));
		return item;
	}
}
