/*
 * Runs an HTTP GET on a new thread, reads the whole body as UTF-8 text, and turns it into a route
 * through the given builder. The result is then posted to the UI thread for onPostExecute. Any
 * exception from reading or parsing becomes a RouteResult carrying that error, so onPostExecute
 * receives a result either way.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

/**
 * Requête HTTP (GET) exécutée dans un thread : la réponse est convertie en itinéraire, puis le résultat (ou
 * l'erreur) est transmis dans le thread principal à {@link #onPostExecute(RouteResult)}.
 */
abstract class AsyncRequestTask
{
	protected abstract void onPostExecute(RouteResult result);

	final void executeRequest(final String url, final RouteBuilder builder)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				RouteResult resultat;
				try
				{
					resultat = builder.build(lire(url));
				}
				catch (Exception e)
				{
					resultat = new RouteResult();
					resultat.setError(e);
				}
				// Final copy so the posted Runnable can capture the result.
				final RouteResult fResultat = resultat;
				UiThreadDispatcher.getUiHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						onPostExecute(fResultat);
					}
				});
			}
		}).start();
	}

	private static String lire(String url) throws Exception
	{
		final HttpURLConnection connexion = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			final InputStream in = connexion.getInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
		finally
		{
			// Runs even when reading throws, so the connection is released either way.
			connexion.disconnect();
		}
	}
}
