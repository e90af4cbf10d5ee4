/*
 * Base for algorithms that flood-fill a bitmap region from a seed pixel.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;

public abstract class FloodFill {
	public abstract void fill(Bitmap pSource, int pX, int pY, int pDstColor, int pBoundaryColor);
}
