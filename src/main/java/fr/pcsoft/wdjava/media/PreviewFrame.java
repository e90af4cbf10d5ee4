/*
 * Holds one preview image: bounds, a renderer pair, raw bytes and a dirty flag. isComplete is true
 * only once bounds, renderer and data are all set.
 */
package fr.pcsoft.wdjava.media;

import android.graphics.Rect;

import fr.pcsoft.wdjava.ui.utils.IntPair;

/**
 * Données d'une image de prévisualisation
 */
public final class PreviewFrame
{
	public Rect bounds = null;
	public IntPair renderer = null;
	public byte[] data = null;
	public boolean dirty = false;

	public final boolean isComplete()
	{
		return bounds != null &&
			renderer != null &&
			data != null;
	}
}
