/*
 * Builds pattern and gradient shaders and keeps the five most recently built in a ring of weak
 * references. A request with the same key returns the existing shader while something still holds
 * it. The ring and its cursor are shared static state: store advances the cursor and overwrites
 * that slot, and findCached scans all five slots starting from the cursor. drawPattern draws the
 * pattern tiles on a TILE_SIZE grid.
 */
package fr.pcsoft.wdjava.ui.dessin.shader;

import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapPainter;
import fr.pcsoft.wdjava.ui.dessin.peintre.CanvasPainter2;
import fr.pcsoft.wdjava.ui.dessin.peintre.Pen;

import java.lang.ref.WeakReference;

public class ShaderCache {

	public static final int PATTERN_HORIZONTAL2			= 0;
	public static final int PATTERN_VERTICAL 			= 1;
	public static final int PATTERN_BACKSLASH 			= 2;
	public static final int PATTERN_HORIZONTAL 			= 3;
	public static final int PATTERN_CROSS 				= 4;
	public static final int PATTERN_DIAGONAL_CROSS 		= 5;
	public static final int PATTERN_GRADIENT 			= 6;

	private static final int CACHE_SIZE = 5;
	
	private static int cursor = 0;
	
	private static WeakReference[] cache = new WeakReference[CACHE_SIZE];

	static final int TILE_SIZE = 8;
	
	public static final void drawPattern(BitmapPainter pPainter, int pPatternType, int pColor) {
		// The pColor argument goes to the pen's setAlpha. PATTERN_GRADIENT and unknown types draw
		// nothing and leave the tile blank.
		CanvasPainter2 painter = new CanvasPainter2(pPainter,true);
		Pen pen = new Pen();
		
		pen.setAlpha(pColor);
		pen.setFont(painter.getPaint(1));
		switch(pPatternType) {
			case PATTERN_HORIZONTAL2:
				painter.drawLine(0, TILE_SIZE / 2, TILE_SIZE, TILE_SIZE / 2,pen);	
				break;
			case PATTERN_VERTICAL:
				painter.drawLine(TILE_SIZE / 2, 0, TILE_SIZE / 2, TILE_SIZE,pen);
				break;
			case PATTERN_BACKSLASH:
				painter.drawLine(0, 0, TILE_SIZE, TILE_SIZE,pen);
				break;
			case PATTERN_HORIZONTAL:
				painter.drawLine(0, TILE_SIZE - 1, TILE_SIZE - 1, 0,pen);
				break;
			case PATTERN_CROSS :
				painter.drawLine(0, TILE_SIZE / 2, TILE_SIZE, TILE_SIZE / 2,pen);	
				painter.drawLine(TILE_SIZE / 2, 0, TILE_SIZE / 2, TILE_SIZE,pen);
				break;
			case PATTERN_DIAGONAL_CROSS:
				painter.drawLine(0, 0, TILE_SIZE, TILE_SIZE,pen);
				painter.drawLine(0, TILE_SIZE - 1, TILE_SIZE - 1, 0,pen);
				break;
			default:
				break;
		}	
	}
	
	public static final PatternShader getPatternShader(int pType, int pColor) {
		long key = patternKey(pType,pColor);
		CacheKey shader = findCached(key);
		if(shader!=null) {
			return (PatternShader)shader;
		}
		// Only the six line patterns are built; any other type, PATTERN_GRADIENT included, returns
		// null and is not cached.
		switch(pType) {
			case PATTERN_HORIZONTAL2: 
			case PATTERN_CROSS:
			case PATTERN_DIAGONAL_CROSS:
			case PATTERN_VERTICAL:
			case PATTERN_BACKSLASH:
			case PATTERN_HORIZONTAL:
				shader = new PatternShader(key,pType,pColor);
				break;
		}	
		if(shader!=null)  {
			store(shader);
		}
		return (PatternShader)shader;
	}

	private static final CacheKey findCached(long pKey) {
		int cacheIdx;
		for(int i=0; i<CACHE_SIZE; i++) {
			// recherche dans le cache :
			cacheIdx = (cursor + i) % CACHE_SIZE;
			if(cache[cacheIdx]!=null) {
				CacheKey ref = (CacheKey)cache[cacheIdx].get();
				if(ref!=null&&ref.key()==pKey) {
					return ref;
				}
			}
		}
		return null;
	}
	public static final CacheKey getGradientShader(int pType, int pStartColor, int pEndColor, int pSize) {
		long key = gradientKey(pType,pStartColor,pEndColor,pSize);
		CacheKey shader = findCached(key);
		if(shader!=null) {
			return shader;
		}
		// Only PATTERN_GRADIENT builds a shader; other types give null.
		switch(pType) {
			case PATTERN_GRADIENT:								
				shader = new GradientShader(key, pSize, pStartColor, pEndColor);
				break;
		}
		if(shader!=null) {
			store(shader);
		}
		return shader;
	}

	private static final void store(CacheKey pShader) {
		// The cursor advances before the write, so from cursor 4 the shader goes to slot 0 and
		// replaces the oldest entry.
		cursor++;
		if(cursor>=CACHE_SIZE) {
			cursor = 0;
		}
		cache[cursor] = new WeakReference<CacheKey>(pShader);
	}

	/**
	 * Masking the color stops a negative ARGB value from sign-extending into the type bits.
	 */
	private static final long patternKey(int pType, int pColor) {
		// Example: type 3, color 0xFF000000 gives (3 << 32) | 0xFF000000 = 0x3FF000000.
		return ((long)pType << 32) | (pColor & 0xFFFFFFFFL);
	}

	/**
	 * For type 6, both colors 0 and size 10, this gives ((37*29)*17)*13+10 = 237143.
	 */
	private static final long gradientKey(int pType, int pStartColor, int pEndColor, int pSize) {
		// Folds the values with 31, 29, 17 and 13; working in long keeps the intermediate
		// products from wrapping as int would.
		return (((31L+pType)*29L+pStartColor)*17L+pEndColor)*13L+pSize;
	}
}
