package fr.pcsoft.wdjava.net.http;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Réponse d'une connexion HTTP qui garde le corps lu : le flux de la réponse (ou de l'erreur)
 * est recopié à mesure de sa lecture et {@link #getBody()} rend ce qui a été lu.
 */
class ConnectionResponse extends HttpUrlConnectionResponse
{
	private final ByteArrayOutputStream corps = new ByteArrayOutputStream();
	private boolean lu = false;

	ConnectionResponse(HttpURLConnection connexion)
	{
		super(connexion);
	}

	private InputStream copie(InputStream in)
	{
		if (in == null)
		{
			return null;
		}
		lu = true;
		return new FilterInputStream(in)
		{
			@Override
			public int read() throws IOException
			{
				int c = super.read();
				if (c >= 0)
				{
					corps.write(c);
				}
				return c;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException
			{
				int n = super.read(b, off, len);
				if (n > 0)
				{
					corps.write(b, off, n);
				}
				return n;
			}
		};
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		return copie(super.getInputStream());
	}

	@Override
	public InputStream getErrorStream() throws IOException
	{
		return copie(super.getErrorStream());
	}

	@Override
	public byte[] getBody()
	{
		return lu ? corps.toByteArray() : null;
	}
}
