/*
 * A shader that tiles a small pattern bitmap in both directions and carries its cache key.
 */
package fr.pcsoft.wdjava.ui.dessin.shader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;

import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapPainter;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public class PatternShader extends BitmapShader implements CacheKey {
	private long cacheKey = 0;

	private static Bitmap createPatternBitmap(int pColor, int pPatternType) {
		// The square tile is TILE_SIZE converted to pixels by ScreenUnits, in ARGB_4444 so the
		// tile keeps an alpha channel under the drawn lines.
		Bitmap bi = Bitmap.createBitmap(ScreenUnits.toDefaultPixels(ShaderCache.TILE_SIZE, 2),ScreenUnits.toDefaultPixels(ShaderCache.TILE_SIZE, 2),Bitmap.Config.ARGB_4444); 
		
		Canvas canvas = new Canvas(bi);
		// The painter is built directly rather than through fromBitmap; this works because the new
		// bitmap is already mutable.
		BitmapPainter painter = new BitmapPainter(canvas, bi);
		
		ShaderCache.drawPattern(painter,pPatternType,pColor);
		return bi;
	}
	public PatternShader(long pKey, int pPatternType, int pColor) {
		super(createPatternBitmap(pColor,pPatternType), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		cacheKey = pKey;
	}
	
	public long key() {
		return cacheKey;
	}
	
	public void release() {
		
	}
}
