package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Téléchargement (hors du thread principal) de l'image d'un marqueur : le résultat ou l'erreur est transmis
 * à l'opération de téléchargement.
 */
final class ImageFetchTask implements Runnable
{
	final ImageDownloadTask task;

	ImageFetchTask(ImageDownloadTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		InputStream in = null;
		try
		{
			in = new URL(task.strUrl).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
				throw new IOException(task.strUrl);
			task.postResult(bitmap);
		}
		catch (IOException e)
		{
			task.postException(e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException ignored)
				{
				}
			}
		}
	}
}
