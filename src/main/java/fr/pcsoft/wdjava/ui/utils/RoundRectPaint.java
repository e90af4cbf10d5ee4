/*
 * A Paint set to a translucent gray fill (alpha 80) that draws a rounded rectangle with DP_5
 * corner radii from left, top, width and height.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectPaint extends Paint
{
	/**
	 * Reused by every draw call instead of allocating a new rectangle.
	 */
	private RectF	bounds	= new RectF();

	public final void drawRoundRect(Canvas canvas, final int left, final int top, final int width, final int height)
	{
		// Skips drawing if the rectangle passes the right or bottom edge. Example: left 90 with
		// width 20 on a 100-pixel-wide canvas draws nothing.
		if (left + width <= canvas.getWidth() && top + height <= canvas.getHeight())
		{
			bounds.set(left, top, left + width, top + height);
			canvas.drawRoundRect(bounds, ScreenUnits.DP_5, ScreenUnits.DP_5, this);
		}
	}

	public RoundRectPaint()
	{
		setColor(Color.GRAY);
		setAlpha(80);
		setStyle(Style.FILL);
	}
}
