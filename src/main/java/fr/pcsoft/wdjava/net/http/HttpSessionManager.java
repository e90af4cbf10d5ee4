/*
 * Sends a WLangage HTTP form with HttpURLConnection. send assembles the URL or body from the form,
 * sets the user agent, authorization, extra headers and stored cookies, then writes the body and
 * reads the response code. It saves the returned cookies and hands the connection to
 * ConnectionResponse. Cookie handling exists only when the instance is created as shared, and
 * release empties that store.
 */
package fr.pcsoft.wdjava.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.net.NetException;
import fr.pcsoft.wdjava.net.NetUtils;

/**
 * Envoi des formulaires HTTP par HttpURLConnection. La session partagée garde les cookies
 * reçus d'un envoi à l'autre ; une session particulière a son propre user agent et son authentification.
 * Méthodes : 1 GET, 2 POST, 3 PUT, 4 DELETE (les paramètres de GET et DELETE vont dans l'URL).
 */
class HttpSessionManager
{
	/**
	 * Method codes accepted by send; any other value falls back to GET.
	 */
	static final int METHODE_GET = 1;
	static final int METHODE_POST = 2;
	static final int METHODE_PUT = 3;
	static final int METHODE_DELETE = 4;

	private final CookieManager cookies;
	private String userAgent = null;
	private String authorization = null;

	private HttpSessionManager(boolean partagee)
	{
		// Accepts only cookies whose domain matches the server that set them; the null store
		// argument gives the default in-memory store.
		cookies = partagee ? new CookieManager(null, java.net.CookiePolicy.ACCEPT_ORIGINAL_SERVER) : null;
	}

	/**
	 * @param partagee vrai pour la session partagée (cookies conservés)
	 */
	static HttpSessionManager create(boolean partagee)
	{
		return new HttpSessionManager(partagee);
	}

	void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	void setAuthentication(String utilisateur, String motDePasse)
	{
		// The header value is computed once here and added to every later send.
		authorization = NetUtils.buildAuthorization(utilisateur, motDePasse);
	}

	void release()
	{
		if (cookies != null)
		{
			// Empties the store; the instance remains usable and starts again with no cookies.
			cookies.getCookieStore().removeAll();
		}
	}

	/**
	 * Builds an application/x-www-form-urlencoded string in UTF-8, with a null value sent as
	 * empty. For example, a parameter named "a b" with value "x&y" becomes "a+b=x%26y", and pairs
	 * are joined with '&'.
	 */
	private static String encoder(WDHTTPForm form) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		for (WDHTTPForm.Parametre p : form.getParams())
		{
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.nom, "UTF-8")).append('=');
			sb.append(URLEncoder.encode(p.valeur != null ? p.valeur.getString() : "", "UTF-8"));
		}
		return sb.toString();
	}

	private static MultipartEntity multipart(WDHTTPForm form) throws IOException
	{
		// The boundary is "----" followed by System.nanoTime() in hex, so a nanoTime of 255 gives
		// "----ff".
		MultipartEntity entite = new MultipartEntity("form-data", StandardCharsets.UTF_8, "----" + Long.toHexString(System.nanoTime()), CookiePolicy.BROWSER_COMPATIBLE);
		for (WDHTTPForm.Parametre p : form.getParams())
		{
			// Plain parameters come first as text parts, then every file with the binary content
			// type.
			entite.addPart(new MultipartPart(p.nom, new StringPart(p.valeur != null ? p.valeur.getString() : "", StandardCharsets.UTF_8)));
		}
		for (WDHTTPForm.Fichier f : form.getFiles())
		{
			entite.addPart(new MultipartPart(f.nom, new FilePart(form, f.fichier, f.nomFichier, HttpTransport.BINARY_CONTENT_TYPE, null)));
		}
		return entite;
	}

	/**
	 * Envoie le formulaire.
	 * @param entetes entêtes supplémentaires, un par ligne (« Nom: valeur »)
	 * @param typeContenu type du contenu envoyé (vide : selon le formulaire)
	 * @return la réponse du serveur
	 */
	HttpResponse send(WDHTTPForm form, String url, int methode, String entetes, String typeContenu) throws NetException
	{
		try
		{
			// GET and DELETE send the parameters in the query and no body.
			boolean dansUrl = methode == METHODE_GET || methode == METHODE_DELETE;
			String parametres = encoder(form);
			String adresse = url;
			if (dansUrl && parametres.length() > 0)
			{
				// Uses '&' when the URL already has a query, so "p?x=1" with "y=2" becomes
				// "p?x=1&y=2".
				adresse += (url.indexOf('?') >= 0 ? "&" : "?") + parametres;
			}
			URL u = new URL(adresse);
			HttpURLConnection connexion = (HttpURLConnection) u.openConnection();
			// Only the connect timeout is set here.
			connexion.setConnectTimeout(HttpTransport.getTimeout());
			// Codes 2, 3 and 4 map to POST, PUT and DELETE, and anything else to GET.
			connexion.setRequestMethod(methode == METHODE_POST ? "POST" : methode == METHODE_PUT ? "PUT" : methode == METHODE_DELETE ? "DELETE" : "GET");
			if (!StringUtils.isNullOrEmpty(userAgent))
			{
				connexion.setRequestProperty("User-Agent", userAgent);
			}
			if (!StringUtils.isNullOrEmpty(authorization))
			{
				connexion.setRequestProperty("Authorization", authorization);
			}
			if (!StringUtils.isNullOrEmpty(entetes))
			{
				// Accepts CRLF, LF or CR line ends. Lines with no colon, or one in first position,
				// are skipped, and addRequestProperty keeps repeated names as extra values.
				for (String ligne : entetes.split("\r\n|\n|\r"))
				{
					int n = ligne.indexOf(':');
					if (n > 0)
					{
						connexion.addRequestProperty(ligne.substring(0, n).trim(), ligne.substring(n + 1).trim());
					}
				}
			}
			URI uri = u.toURI();
			if (cookies != null)
			{
				// The cookie manager returns the Cookie header to send for this URI; an empty map
				// stands for the request headers.
				for (Map.Entry<String, List<String>> e : cookies.get(uri, new HashMap<String, List<String>>()).entrySet())
				{
					for (String v : e.getValue())
					{
						connexion.addRequestProperty(e.getKey(), v);
					}
				}
			}
			if (!dansUrl)
			{
				connexion.setDoOutput(true);
				byte[] corps;
				String type;
				// With at least one file, the whole multipart body is built in memory. Otherwise
				// the encoded parameters are sent as form-urlencoded.
				if (form.getNbFiles() > 0)
				{
					MultipartEntity entite = multipart(form);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					entite.writeTo(out);
					corps = out.toByteArray();
					type = "multipart/form-data; boundary=" + entite.getBoundary();
				}
				else
				{
					corps = parametres.getBytes(StandardCharsets.UTF_8);
					type = "application/x-www-form-urlencoded";
				}
				// A non-empty typeContenu from the caller replaces the computed Content-Type.
				connexion.setRequestProperty("Content-Type", StringUtils.isNullOrEmpty(typeContenu) ? type : typeContenu);
				OutputStream out = connexion.getOutputStream();
				try
				{
					out.write(corps);
				}
				finally
				{
					// The stream is closed even if the write fails.
					out.close();
				}
			}
			// Sends the request and reads the status and headers, which must be available before
			// the cookies are saved.
			connexion.getResponseCode();
			if (cookies != null)
			{
				// Stores any Set-Cookie headers of the response for later sends to matching URIs.
				cookies.put(uri, connexion.getHeaderFields());
			}
			return new ConnectionResponse(connexion);
		}
		catch (Exception e)
		{
			// Every failure, including a malformed URL or an I/O error, becomes a NetException
			// carrying the message, or the exception text when there is none.
			throw new NetException(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}
}
