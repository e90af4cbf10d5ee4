/*
 * Draws the srcRect part of one bitmap, scaled into the drawable's bounds, with a single Paint
 * that carries alpha and color filter. srcRect starts as the whole bitmap, and setSourceRect moves
 * it, for example to pick one tile of a strip; intrinsic size follows srcRect.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Image qui dessine une partie (rectangle source) d'une bitmap, par exemple une image d'une planche d'images.
 */
public class BitmapStateDrawableBase extends Drawable
{
	private final Bitmap bitmap;
	private final Paint paint=new Paint(Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG);
	/**
	 * Partie de la bitmap dessinée.
	 */
	protected final Rect srcRect=new Rect();

	public BitmapStateDrawableBase(Bitmap bitmap)
	{
		this.bitmap=bitmap;
		if (bitmap!=null)
			srcRect.set(0,0,bitmap.getWidth(),bitmap.getHeight());
	}

	public final void setSourceRect(int left,int top,int right,int bottom)
	{
		srcRect.set(left,top,right,bottom);
	}

	public final int getBitmapWidth()
	{
		return bitmap!=null?bitmap.getWidth():0;
	}

	public final int getBitmapHeight()
	{
		return bitmap!=null?bitmap.getHeight():0;
	}

	/**
	 * Rapport entre la taille dessinée et la taille de la partie source.
	 */
	public final float getScaleFactor()
	{
		final Rect bounds=getBounds();
		if (bounds.isEmpty() || srcRect.isEmpty())
			return 1f;
		// Example: bounds 96 wide and srcRect 48 wide give 2.0; an empty rectangle on either side
		// returns 1 rather than dividing by zero.
		return bounds.width()/(float) srcRect.width();
	}

	@Override
	public void draw(Canvas canvas)
	{
		// A null or recycled bitmap draws nothing, since the canvas refuses recycled bitmaps.
		if (bitmap!=null && !bitmap.isRecycled())
			canvas.drawBitmap(bitmap,srcRect,getBounds(),paint);
	}

	@Override
	public int getIntrinsicWidth()
	{
		return srcRect.width();
	}

	@Override
	public int getIntrinsicHeight()
	{
		return srcRect.height();
	}

	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
		// invalidateSelf makes the new paint setting show on the next draw.
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
