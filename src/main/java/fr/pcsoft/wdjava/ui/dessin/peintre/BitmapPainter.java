/*
 * Pairs an Android bitmap with a canvas that draws into it. The bitmap comes from loading an image
 * file, from creating a blank or color-filled bitmap, or from adopting an existing one. Each
 * factory goes through fromBitmap so the bitmap is mutable before a Canvas is attached. release
 * drops the canvas and the bitmap, after which the size queries return 0.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;

public class BitmapPainter
	extends CanvasPainter {
	private Bitmap bitmap = null;
		
	public static BitmapPainter loadImage(String pPath, ImageOptions pOptions) {
		if(pOptions==null) {
			pOptions = new ImageOptions();
		}
		// The bitmap must be mutable to be drawn on; a failed load returns null instead of a
		// painter.
		pOptions.setMutableRequired(true);
		pOptions.autoSample = false;
		Bitmap bmp = BitmapLoader.load(pPath,pOptions,ApplicationRuntime.getInstance().getAppResources());
		if(bmp!=null) {
			return fromBitmap(bmp);
		} else {
			return null;
		}
	}
	
	public static final BitmapPainter createPainter(int pWidth,int pHeight,int pDensity, int pColor, boolean pTransparent) {
		// Opaque requests use RGB_565, which stores no alpha, so hasAlpha is false and getDepth
		// reports 24 for them.
		Bitmap bitmap = Bitmap.createBitmap(pWidth, pHeight, (pTransparent?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565));
		bitmap.setDensity(pDensity);
		// A fully transparent color skips the fill and leaves the bitmap as created.
		if(ColorUtils2.getAlpha(pColor)>0) {
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(pColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
		}
		return fromBitmap(bitmap);
	}

	public BitmapPainter(Canvas pCanvas, Bitmap pBitmap) {
		super(pCanvas);
		bitmap = pBitmap;
	}
	
	public static final BitmapPainter fromBitmap(Bitmap pBitmap) {
		// Canvas refuses immutable bitmaps, hence the conversion before wrapping.
		Bitmap bitmap = BitmapFilter.ensureMutable(pBitmap);
		return new BitmapPainter(new Canvas(bitmap),bitmap);
	}
	

	public final int getWidth() {
		return bitmap!=null?bitmap.getWidth():0;
	}

	public final int getDepth() {
		return hasAlpha()?32:24;
	}
	public final Bitmap getBitmap() {
		return bitmap;
	}
	public BitmapPainter copy() {
		// Shares the same bitmap under a new canvas, so drawing through either painter changes
		// both.
		return new BitmapPainter(new Canvas(bitmap),bitmap);
	}

	@Override
	public void release() {
		super.release();
		if(bitmap!=null) {
			bitmap = null;
		}

	}
	
	public final Picture2 toImage(boolean pCopy) {
		return new BitmapImage(pCopy?BitmapFilter.copy(bitmap,-1,-1):bitmap);
	}
	

	public final boolean hasAlpha() {
		return bitmap!=null?bitmap.hasAlpha():false;
	}

	public final int getHeight() {
		return bitmap!=null?bitmap.getHeight():0;
	}
	
}
