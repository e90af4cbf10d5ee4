/*
 * An HtmlCallback that ignores every visibility, drawing and invalidation event. It answers every
 * query with a neutral value: null for the painter and the child, 0 for the count and the index,
 * and false for each boolean test. It can be given wherever a callback is needed but no drawing,
 * clipping or hit-testing should take effect.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.dessin.HtmlCallback;
import fr.pcsoft.wdjava.ui.dessin.peintre.Painter;
import fr.pcsoft.wdjava.ui.dessin.peintre.Picture2;

final class NullDrawListener implements HtmlCallback
{

	NullDrawListener()
	{
	}

	@Override
	public void onSetVisible(boolean visible)
	{
	}


	@Override
	public void onSetEnabled(boolean enabled)
	{
	}


	@Override
	public void onSetSelected(boolean selected)
	{
	}


	@Override
	public void onBegin()
	{
	}


	@Override
	public void onDrawPath(int type, double[] points, int start, int length, boolean closeFigure)
	{
	}


	@Override
	public void onDrawRect(int x, int y, int w, int h)
	{
	}


	@Override
	public void onInvalidate(int x, int y, int w, int h)
	{
	}


	@Override
	public void onDrawArc(int x, int y, int w, int h, int startAngle, int drawAngle)
	{
	}


	@Override
	public void onDrawPie(int x, int y, int w, int h, int startAngle, int drawAngle, int packedOrient)
	{
	}


	@Override
	public void onDrawPolygon(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int x5, int y5, int x6, int y6)
	{
	}


	@Override
	public void onDrawText(int x, int y, String text, int align, boolean invert)
	{
	}


	@Override
	public void onDrawLabel(String text, int x, int y, int type)
	{
	}


	@Override
	public void onDrawImage(int x, int y, int w, int h, WDObjet image, WDObjet caption)
	{
	}


	@Override
	public void onFillRect(int x, int y, int w, int h)
	{
	}


	@Override
	public void onFillArc(int x, int y, int w, int h, int startAngle, int drawAngle)
	{
	}


	@Override
	public void onFrameArc(int x, int y, int w, int h, int startAngle, int drawAngle)
	{
	}


	@Override
	public void onFrameRect(int x, int y, int w, int h)
	{
	}


	@Override
	public Painter getPainter()
	{
		// No painter is held, so the caller gets null rather than an object to draw with.
		return null;
	}


	@Override
	public int getCount()
	{
		// Reports zero entries, which matches getChild returning null.
		return 0;
	}


	@Override
	public int getIndex()
	{
		// With no entries, the reported position is always 0.
		return 0;
	}


	@Override
	public boolean isDrawing()
	{
		// Never reports that drawing is in progress, because every on-draw call above does
		// nothing.
		return false;
	}


	@Override
	public boolean isEmpty()
	{
		// Answers false even though nothing is drawn, so a test for emptiness does not treat this
		// callback as empty.
		return false;
	}


	@Override
	public HtmlCallback getChild()
	{
		return null;
	}


	@Override
	public boolean hitTest(int x, int y, int flags)
	{
		// Never reports a hit, whatever the coordinates and flags.
		return false;
	}


	@Override
	public boolean onContains(Picture2 pic, int x, int y, int w, int h)
	{
		// Reports no containment for any picture or rectangle. onClip and onScale below also
		// return false for any input.
		return false;
	}


	@Override
	public boolean onClip(Picture2 pic, int x, int y, int w, int h)
	{
		return false;
	}


	@Override
	public boolean onScale(Picture2 pic, double ratio)
	{
		return false;
	}
}
