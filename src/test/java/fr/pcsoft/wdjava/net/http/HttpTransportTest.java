package fr.pcsoft.wdjava.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * HTTP forms without the native library (HTTPCréeFormulaire, HTTPAjouteParamètre, HTTPAjouteFichier,
 * HTTPEnvoieFormulaire, HTTPDonneRésultat) through HttpTransport against the JDK's HTTP server on loopback: a POST
 * sends its parameters encoded in the body, a GET in the URL, the response body and type are kept for the program
 * (or written once to the file given).
 * Then the rules: the shared session sends back the cookies it received, credentials go as Basic authorization,
 * an error status keeps its body, a body without length is read whole, an empty answer ends, and an unknown form, a POST without parameters or a GET
 * with a file is an error. (A file sent as multipart can't run here: its charset name is a hidden string.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpTransportTest
{
	private HttpServer serveur;
	private final List<String> recus = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		serveur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serveur.createContext("/", this::repondre);
		serveur.start();
	}

	@After
	public void tearDown()
	{
		serveur.stop(0);
	}

	private String url(String chemin)
	{
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + serveur.getAddress().getPort() + chemin;
	}

	/** Echoes the request: method, query, body, cookie and authorization headers. */
	private void repondre(HttpExchange echange) throws java.io.IOException
	{
		final ByteArrayOutputStream corps = new ByteArrayOutputStream();
		try (InputStream in = echange.getRequestBody())
		{
			in.transferTo(corps);
		}
		final String requete = echange.getRequestMethod() + " " + echange.getRequestURI().getRawQuery() + " "
			+ corps.toString(StandardCharsets.UTF_8.name()) + " cookie=" + echange.getRequestHeaders().getFirst("Cookie")
			+ " auth=" + echange.getRequestHeaders().getFirst("Authorization")
			+ " type=" + echange.getRequestHeaders().getFirst("Content-Type");
		recus.add(requete);
		final String chemin = echange.getRequestURI().getPath();
		if (chemin.equals("/vide") || chemin.equals("/zero"))
		{
			// "/zero": a body whose length is given as 0
			echange.sendResponseHeaders(chemin.equals("/vide") ? 204 : 200, -1);
			echange.close();
			return;
		}
		final byte[] reponse = ("recu:" + requete).getBytes(StandardCharsets.UTF_8);
		echange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
		echange.getResponseHeaders().add("Set-Cookie", "panier=42; Path=/");
		// "/flux": no length given, the body comes in chunks
		echange.sendResponseHeaders(chemin.equals("/absent") ? 404 : 200, chemin.equals("/flux") ? 0 : reponse.length);
		try (OutputStream out = echange.getResponseBody())
		{
			out.write(reponse);
		}
	}

	private static String resultat() throws Exception
	{
		return new String(HttpTransport.getResponseData(), StandardCharsets.UTF_8);
	}

	@Test
	public void formPostedThenGot() throws Exception
	{
		HttpTransport.createForm("Commande");
		HttpTransport.addFormParam("Commande", "client", new WDChaine("Durand & fils"));
		HttpTransport.addFormParam("Commande", "qte", new WDEntier4(3));
		assertTrue(HttpTransport.submitForm("Commande", url("/commande"), 2, "", "", "", "", ""));
		assertEquals("POST null client=Durand+%26+fils&qte=3 cookie=null auth=null type=application/x-www-form-urlencoded",
			recus.get(0));
		assertEquals("recu:" + recus.get(0), resultat());
		assertEquals("text/plain; charset=utf-8", HttpTransport.getContentType());

		assertTrue(HttpTransport.submitForm("commande", url("/commande"), 1, "", "", "", "", ""));
		assertTrue(recus.get(1).startsWith("GET client=Durand+%26+fils&qte=3  "));
		assertEquals("Durand & fils", URLDecoder.decode(recus.get(1).split(" ")[1].split("&")[0].substring(7), "UTF-8"));
		HttpTransport.removeForm("Commande");
	}

	@Test
	public void sessionCookiesCredentialsAndErrorStatus() throws Exception
	{
		HttpTransport.createForm("F");
		HttpTransport.addFormParam("F", "a", new WDChaine("1"));
		HttpTransport.submitForm("F", url("/un"), 2, "", "", "", "", "");
		HttpTransport.submitForm("F", url("/deux"), 2, "", "", "", "", "");
		assertTrue(recus.get(1).contains("cookie=panier=42"));

		// credentials: a session of its own, with Basic authorization and no shared cookie
		HttpTransport.submitForm("F", url("/trois"), 2, "", "", "", "alice", "secret");
		assertTrue(recus.get(2), recus.get(2).contains("auth=Basic YWxpY2U6c2VjcmV0"));
		assertTrue(recus.get(2).contains("cookie=null"));

		// an error status is no failure of the call: its body is kept
		assertTrue(HttpTransport.submitForm("F", url("/absent"), 2, "", "", "", "", ""));
		assertTrue(resultat().startsWith("recu:POST"));

		// a body without length (chunked) is read whole
		assertTrue(HttpTransport.submitForm("F", url("/flux"), 2, "", "", "", "", ""));
		assertEquals("recu:" + recus.get(4), resultat());

		// an empty answer ends
		assertTrue(HttpTransport.submitForm("F", url("/vide"), 2, "", "", "", "", ""));
		HttpTransport.removeForm("F");
	}

	@Test
	public void emptyBodyWithLengthZeroEnds() throws Exception
	{
		HttpTransport.createForm("Z");
		HttpTransport.addFormParam("Z", "a", new WDChaine("1"));
		final FutureTask<Boolean> envoi = new FutureTask<>(() -> HttpTransport.submitForm("Z", url("/zero"), 2, "", "", "", "", ""));
		final Thread fil = new Thread(envoi);
		fil.setDaemon(true);
		fil.start();
		assertTrue(envoi.get(10, TimeUnit.SECONDS));
		HttpTransport.removeForm("Z");
	}

	@Test
	public void responseGoesToTheFileGivenOnce() throws Exception
	{
		final File destination = File.createTempFile("reponse", ".txt");
		HttpTransport.createForm("D");
		HttpTransport.addFormParam("D", "a", new WDChaine("1"));
		HttpTransport.setCertificateFile(destination.getPath());
		HttpTransport.submitForm("D", url("/fichier"), 2, "", "", "", "", "");
		assertEquals("recu:" + recus.get(0), new String(Files.readAllBytes(destination.toPath()), StandardCharsets.UTF_8));
		// the file is for one request only
		HttpTransport.submitForm("D", url("/memoire"), 2, "", "", "", "", "");
		assertEquals("recu:" + recus.get(0), new String(Files.readAllBytes(destination.toPath()), StandardCharsets.UTF_8));
		assertEquals("recu:" + recus.get(1), resultat());
		// a file that does not exist is a non-fatal error: the response stays in memory
		destination.delete();
		HttpTransport.setCertificateFile(destination.getPath());
		HttpTransport.submitForm("D", url("/absent-du-disque"), 2, "", "", "", "", "");
		assertFalse(destination.exists());
		assertEquals("recu:" + recus.get(2), resultat());
		HttpTransport.removeForm("D");
	}

	@Test
	public void unknownFormEmptyPostOrGetWithFileIsAnError() throws Exception
	{
		try
		{
			HttpTransport.submitForm("Inconnu", url("/x"), 2, "", "", "", "", "");
			fail("an unknown form must raise an error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
		HttpTransport.createForm("Vide");
		try
		{
			HttpTransport.submitForm("Vide", url("/x"), 2, "", "", "", "", "");
			fail("a POST without parameters must raise an error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
		// a GET can't carry a file
		final File fichier = File.createTempFile("tarif", ".csv");
		Files.write(fichier.toPath(), "pomme;2.5".getBytes(StandardCharsets.UTF_8));
		HttpTransport.addFormFile("Vide", "tarif", fichier.getPath(), "tarifs.csv");
		try
		{
			HttpTransport.submitForm("Vide", url("/x"), 1, "", "", "", "", "");
			fail("a GET form with a file must raise an error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
		assertFalse(recus.size() > 0);
		HttpTransport.removeForm("Vide");
		fichier.delete();
	}
}
