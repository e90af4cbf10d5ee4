/*
 * Asynchronous operation that yields a Bitmap for the URL given at construction. work only starts
 * a new thread running ImageFetchTask with this task, then returns at once.
 */
package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

final class ImageDownloadTask extends AsyncOperation<Bitmap>
{
	final String	strUrl;

	ImageDownloadTask(String url)
	{
		this.strUrl = url;
	}

	@Override
	protected void work()
	{
		new Thread(new ImageFetchTask(this)).start();
	}
}
