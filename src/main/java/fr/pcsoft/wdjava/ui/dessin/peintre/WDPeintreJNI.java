/*
 * A drawing surface backed by a newly created bitmap. It fills rectangles described by byte arrays
 * and exposes the result as an image.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Color;

import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.dessin.WDImageJNI;
import fr.pcsoft.wdjava.ui.utils.MutableRect;

public class WDPeintreJNI
	extends CanvasPainter2{
	private Pen painter = null;
	public final void fillRect(byte[] pAlphaData, byte[] pStyleData, byte[] pRectData) {
		if(painter == null) {
			painter = new Pen();
		}
		// The same pen is reused across calls, so its alpha and style are reloaded each time.
		painter.loadAlpha(pAlphaData, this);
		painter.loadStyle(pStyleData, this);

		MutableRect rect = new MutableRect(pRectData);

		drawRect(rect.getLeft(),rect.getTop(),rect.getRight(),rect.getBottom(),painter);
	}
		
	public final void dispose() {
		super.release();
		if(painter!=null) {
			painter.release();
			painter = null;
		}
	}

	public final WDImageJNI createImage() throws WDJNIException {
		if(surface instanceof BitmapPainter) {
			// Wraps the surface's own bitmap rather than a copy; any other kind of surface gives
			// null.
			return new WDImageJNI(new BitmapImage(((BitmapPainter)surface).getBitmap()));
		}
		return null;
	}
	
	public WDPeintreJNI(int pWidth, int pHeight, int pDepth) {
		// Uses density 160. Depth 32 selects an ARGB_8888 bitmap and any other depth RGB_565;
		// neither is filled because the color is transparent.
		super(BitmapPainter.createPainter(pWidth,pHeight, 160, Color.TRANSPARENT, pDepth == 32),false);

	}
}
