/*
 * A vertical two-color gradient from y 0 to pSize that repeats beyond that range and carries its
 * cache key; release does nothing.
 */
package fr.pcsoft.wdjava.ui.dessin.shader;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientShader extends LinearGradient implements CacheKey {

	private long cacheKey = 0;

	public GradientShader(long pKey, int pSize, int pStartColor, int pEndColor) {
		super(0, 0, 0, pSize, pStartColor, pEndColor, Shader.TileMode.REPEAT);
		cacheKey = pKey;
	}
	
	@Override
	public long key() {
		return cacheKey;
	}
	@Override
	public void release() {
		
	}
}
