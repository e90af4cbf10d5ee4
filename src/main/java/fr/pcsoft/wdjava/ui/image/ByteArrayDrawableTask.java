package fr.pcsoft.wdjava.ui.image;

import android.graphics.drawable.Drawable;

/**
 * Classe pour les tâches qui procédent au décodage d'un tableau d'octet brut en un format image utilisable par le périphérique graphique.<br>
 * <br>
 *
 */
public class ByteArrayDrawableTask
		extends DrawableTask {

	private byte[]	data	= null;

	/**
	 * Constructeur.<br>
	 * <br>
	 *
	 * @param bImage
	 * 		octet à transformer en bitmap.
	 * @param pOpts
	 * 		Options à utiliser
	 */
	public ByteArrayDrawableTask(final byte[] bImage, final ImageOptions pOpts) {
		data = bImage;
		options =pOpts;
	}

	@Override
	public Drawable call() throws Exception {
		return BitmapLoader.fromBytes(data,options);
	}

	@Override
	public String getCacheKey() {
		return null;
	}
}
