/*
 * Bitmap cache keyed by string that weighs each entry by its pixel bytes, row bytes times height
 * (400 by 300 gives 120000); a null bitmap weighs zero.
 */
package fr.pcsoft.wdjava.ui.image;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.cache.LruCache;

class BitmapLruCache
		extends LruCache<String, Bitmap> {

	final ImageCache owner;

	BitmapLruCache(final ImageCache cacheOwner, final int size) {
		super(size);
		owner = cacheOwner;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value != null ? value.getRowBytes() * value.getHeight() : 0;
	}
}
