/*
 * Measures a run of text pieces drawn from a starting pen position on a fixed baseline. Each
 * setText call adds the bounds of its piece to this rectangle, then moves the pen by the piece's
 * measured width. Bounds are collected only when the renderer's style has antiAlias set, but the
 * pen always advances.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Rect;
import android.graphics.RectF;

class TextBounds extends RectF implements TextSetter
{
	final SvgRenderer renderer;
	private Rect textRect = new Rect();
	private RectF offsetRect = new RectF();
	private float penX;
	private float baseline;

	public TextBounds(final SvgRenderer svgRenderer, final float x, final float y)
	{
		this.renderer = svgRenderer;
		this.penX = x;
		this.baseline = y;
	}

	@Override
	public void setText(final String sText)
	{
		// Android's RectF.union replaces an empty rectangle instead of growing it, so the initial
		// all-zero bounds never add the origin.
		if(renderer.context.style.antiAlias)
		{
			renderer.context.textPaint.getTextBounds(sText, 0, sText.length(), textRect);
			offsetRect.set(textRect);
			// getTextBounds is relative to the baseline origin. With a top of -10, a bottom of 3,
			// a pen at 20 and a baseline at 50, the offset rectangle spans from 40 to 53
			// vertically, starting at x = 20.
			offsetRect.offset(penX, baseline);
			this.union(offsetRect);
		}
		// The pen advances by the measured width, not the bounds width. For example, 20 plus a
		// width of 30 gives 50 for the next piece.
		penX += renderer.context.textPaint.measureText(sText);
	}

	public final float getPenX()
	{
		return penX;
	}
}
