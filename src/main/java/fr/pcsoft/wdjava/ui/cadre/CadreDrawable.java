/*
 * Adapts a Cadre to an Android Drawable so that it can serve as a view background. Drawing uses
 * the drawable's bounds and no clip path. Alpha and color filter calls are passed to the wrapped
 * frame. Padding is reported only when requested at construction.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable Android qui dessine un objet cadre.
 * 
 */
public class CadreDrawable extends Drawable {
	private boolean usePadding;
	private Cadre delegate;
	/**
	 * Liberation des instances liees
	 */
	public final void release() {
		// Of the overrides, only getPadding checks for a cleared delegate. Draw, setAlpha and
		// setColorFilter expect one to still be set.
		delegate=null;
	}
	/**
	 * Constructeur
	 * @param nCadre
	 */
	public  CadreDrawable(Cadre nCadre,boolean nUsePadding) {
		delegate=nCadre;
		// Any CadreArrondi is switched out of drawable mode before being wrapped.
		if (delegate instanceof CadreArrondi) {
			((CadreArrondi)delegate).setDrawableMode(false);
		}
		usePadding=nUsePadding;
	}
	
	@Override
	public int getOpacity() {
		// Always reported as translucent, since the frame may leave parts of its bounds unpainted
		// or partly transparent.
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public boolean getPadding(Rect padding) {
		if (usePadding && delegate!=null) {
				return delegate.getPadding(padding);
		} else {
			padding.set(0,0,0,0);
		}
		return false;
	}
	
	@Override
	public void setAlpha(int alpha) {
		delegate.setAlpha(alpha);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(Canvas canvas) {
		Rect bounds=this.getBounds();
		delegate.draw(canvas, bounds,null);
		
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
		delegate.setColorFilter(cf);
	}
	
}
