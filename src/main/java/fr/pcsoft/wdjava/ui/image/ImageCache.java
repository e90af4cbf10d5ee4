package fr.pcsoft.wdjava.ui.image;

import android.graphics.Bitmap;

/**
 * Cache des images chargées, par nom ; sa taille est limitée en octets.
 */
public class ImageCache
{
	private final BitmapLruCache cache;

	/**
	 * @param taille taille maximale du cache en octets.
	 */
	public ImageCache(int taille)
	{
		cache=new BitmapLruCache(this,taille);
	}

	/**
	 * Image en cache (null si elle n'y est pas ou a été libérée).
	 */
	public final synchronized Bitmap get(String cle)
	{
		final Bitmap image=cache.get(cle);
		return image!=null && !image.isRecycled()?image:null;
	}

	public final synchronized void put(String cle,Bitmap image)
	{
		if (cle!=null && image!=null)
			cache.put(cle,image);
	}

	public final synchronized void remove(String cle)
	{
		if (cle!=null)
			cache.remove(cle);
	}
}
