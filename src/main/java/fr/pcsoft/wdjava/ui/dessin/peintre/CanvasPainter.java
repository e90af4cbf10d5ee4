/*
 * Holds the Canvas a painter draws on; after release, getCanvas returns null.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Canvas;

public class CanvasPainter
	implements Renderable {
	private Canvas canvas = null;

	public CanvasPainter(Canvas pCanvas) {
		canvas = pCanvas;
	}
	
	@Override
	public void release() {
		canvas = null;
	}

	public final Canvas getCanvas() {
		return canvas;
	}
}
