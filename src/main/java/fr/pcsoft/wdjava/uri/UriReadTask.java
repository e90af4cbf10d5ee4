/*
 * Reads the whole content of a Uri on a background thread through the application's content
 * resolver, then hands the outcome to a WLangage callback in onPostExecute. Only the first execute
 * parameter is read; the callback receives a success boolean and a buffer.
 */
package fr.pcsoft.wdjava.uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.net.Uri;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;

/**
 * Lecture asynchrone du contenu d'un Uri (paramètres : Uri, type MIME, gabarit) ;
 * la procédure reçoit (succès, contenu).
 */
final class UriReadTask extends AsyncTask<Object, Void, byte[]>
{
	private final WDCallback callback;

	UriReadTask(WDCallback callback)
	{
		this.callback = callback;
	}

	@Override
	protected byte[] doInBackground(Object... parametres)
	{
		Uri uri = (Uri) parametres[0];
		try
		{
			InputStream in = ApplicationRuntime.getInstance().getResolver().openInputStream(uri);
			// A null stream from the resolver is reported as failure, the same as an exception.
			if (in == null)
			{
				return null;
			}
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] tampon = new byte[8192];
				int n;
				// The loop copies 8 KB chunks and ends at end of stream (-1); a zero-length read
				// also ends it.
				while ((n = in.read(tampon)) > 0)
				{
					out.write(tampon, 0, n);
				}
				return out.toByteArray();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			// Any error while opening or reading yields null, which onPostExecute reports as
			// failure.
			return null;
		}
	}

	@Override
	protected void onPostExecute(byte[] contenu)
	{
		if (callback != null)
		{
			// A failed read gives (false, empty buffer); a successful one gives (true, the bytes
			// read).
			callback.execute(new WDBooleen(contenu != null), contenu != null ? new WDBuffer(contenu) : new WDBuffer());
		}
	}
}
