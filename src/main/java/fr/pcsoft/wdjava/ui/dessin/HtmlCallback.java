/*
 * Declares the callbacks of a drawing listener: visibility, enabled and selected state changes, a
 * begin signal, one method per drawn primitive with integer geometry, and boolean queries for hit
 * tests and for containment, clipping and scaling of a Picture2. The interface itself enforces no
 * call order between these methods.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.dessin.peintre.Painter;
import fr.pcsoft.wdjava.ui.dessin.peintre.Picture2;

/**
 * Écouteur des opérations de dessin : reçoit les changements d'état et chaque primitive dessinée
 * (chemins, rectangles, arcs, textes, images...), et répond aux tests de contenu, de découpe et d'échelle.
 */
public interface HtmlCallback
{
	void onSetVisible(boolean visible);

	void onSetEnabled(boolean enabled);

	void onSetSelected(boolean selected);

	void onBegin();

	void onDrawPath(int type, double[] points, int start, int length, boolean closeFigure);

	void onDrawRect(int x, int y, int w, int h);

	void onInvalidate(int x, int y, int w, int h);

	void onDrawArc(int x, int y, int w, int h, int startAngle, int drawAngle);

	void onDrawPie(int x, int y, int w, int h, int startAngle, int drawAngle, int packedOrient);

	/**
	 * Takes exactly six vertices as separate coordinate pairs, so a shape with any other number of
	 * points cannot go through this method.
	 */
	void onDrawPolygon(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int x5, int y5, int x6, int y6);

	void onDrawText(int x, int y, String text, int align, boolean invert);

	void onDrawLabel(String text, int x, int y, int type);

	void onDrawImage(int x, int y, int w, int h, WDObjet image, WDObjet caption);

	void onFillRect(int x, int y, int w, int h);

	void onFillArc(int x, int y, int w, int h, int startAngle, int drawAngle);

	void onFrameArc(int x, int y, int w, int h, int startAngle, int drawAngle);

	void onFrameRect(int x, int y, int w, int h);

	Painter getPainter();

	int getCount();

	int getIndex();

	boolean isDrawing();

	boolean isEmpty();

	/**
	 * Returns another listener of the same type, so listeners can be chained or nested.
	 */
	HtmlCallback getChild();

	boolean hitTest(int x, int y, int flags);

	boolean onContains(Picture2 pic, int x, int y, int w, int h);

	boolean onClip(Picture2 pic, int x, int y, int w, int h);

	boolean onScale(Picture2 pic, double ratio);
}
