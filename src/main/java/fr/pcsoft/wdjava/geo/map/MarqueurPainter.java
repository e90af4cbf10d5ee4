/*
 * Draws numbered markers into new bitmaps. The constructor prepares one reusable TextPaint and two
 * rectangles, and renderMarker reuses them on each call to draw a shape outline, a filled interior
 * and the marker text. The fields are shared across calls, so each call resets their bounds, color
 * and style before drawing.
 */
package fr.pcsoft.wdjava.geo.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public final class MarqueurPainter
{
	private RectF		bounds;
	private Rect		textRect;
	private TextPaint	textPaint;

	public MarqueurPainter(Context context)
	{
		bounds = new RectF();
		textRect = new Rect();
		textPaint = new TextPaint();

		textPaint.setTextSize(ScreenUnits.toDefaultPixels(12.0f, 2));
		textPaint.setAntiAlias(true);
	}

	public Bitmap renderMarker(CapShape shape, String markerNum, int markerSize,
			int backgroundColor, int textColor)
	{
		// A markerSize of 0 or less makes createBitmap throw, because Android requires positive
		// dimensions.
		Bitmap b = Bitmap.createBitmap(markerSize, markerSize,
				Bitmap.Config.ARGB_8888);
		// Cleared to fully transparent so that only the drawn shape is visible.
		b.eraseColor(0);

		Canvas c = new Canvas(b);
		textRect.set(0, 0, markerSize, markerSize);

		// The outline is drawn 1dp inside the edge so its 1dp stroke is not clipped. The bounds
		// then shrink by another 1dp for the fill, which leaves a textColor ring around the
		// backgroundColor interior.
		bounds.set(0, 0, markerSize, markerSize);
		bounds.inset(ScreenUnits.DP_1, ScreenUnits.DP_1);
		switch (shape)
		{
		case SQUARE:
			textPaint.setColor(textColor);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStrokeWidth(ScreenUnits.DP_1);
			c.drawRect(bounds, textPaint);

			textPaint.setColor(backgroundColor);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			bounds.inset(ScreenUnits.DP_1, ScreenUnits.DP_1);
			c.drawRect(bounds, textPaint);
			break;
		case ROUNDED_SQUARE:
			textPaint.setColor(textColor);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStrokeWidth(ScreenUnits.DP_1);
			c.drawRoundRect(bounds, ScreenUnits.DP_4, ScreenUnits.DP_4,
					textPaint);

			textPaint.setColor(backgroundColor);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			bounds.inset(ScreenUnits.DP_1, ScreenUnits.DP_1);
			c.drawRoundRect(bounds, ScreenUnits.DP_4, ScreenUnits.DP_4,
					textPaint);
			break;
		case CIRCLE:
		// Any shape other than the two square kinds is drawn as a circle.
		default:
			textPaint.setColor(textColor);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStrokeWidth(ScreenUnits.DP_1);
			c.drawOval(bounds, textPaint);

			textPaint.setColor(backgroundColor);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			bounds.inset(ScreenUnits.DP_1, ScreenUnits.DP_1);
			c.drawOval(bounds, textPaint);
			break;
		}

		// The text is laid out in textRect, which covers the whole bitmap, not the inset bounds.
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.STROKE);
		BitmapFilter.drawText(c, markerNum, textRect, 0,
				1, 1, textPaint, false);

		return b;
	}
}
