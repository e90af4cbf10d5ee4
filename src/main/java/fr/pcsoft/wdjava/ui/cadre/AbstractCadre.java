/*
 * Draws a frame, meaning a background fill followed by a border, and stores the bounds, alpha and
 * padding that subclasses build on. The View, Rect and coordinate draw overloads all funnel into
 * the coordinate forms of drawBackground and drawBorder, which subclasses supply. When the view is
 * scrolled, the canvas is shifted by the scroll offsets and then shifted back, so the frame stays
 * fixed over the visible area. Padding is derived from the border width and whether the subclass
 * reports a stroke.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

public abstract class AbstractCadre implements Cadre {
	private static final String strings = decodeString(stringToChars(""));
	/**
	 * Largeur calculé du cadre
	 */
	private int width;
	/**
	 * Hauteur calculé du cadre
	 */
	private int height;
	/**
	 * Origine en x du cadre 
	 */
	private int originX;
	/**
	 * Origine en y du cadre 
	 */
	private int originY;
	/**
	 * Transparence appliqué lors du dessin du cadre (0=>transparent, 255=>opaque)
	 */
	protected int alpha=255;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isClipped() {
		return false;
	}
	
	/**
	 * Returns a shallow clone. If cloning fails, the error is logged and the same instance is
	 * returned, so the caller may then share state with the original.
	 */
	@Override
	public Cadre copy() {
		try {
			return (Cadre)clone();
		} catch (CloneNotSupportedException e) {
			AssertChecks.logError(strings,e);
		}
		return this;
	}
	
	@Override
	public boolean isDynamic() {
		return false;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getHeight() {
		return height;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBounds(int left, int top, int width, int height) {
		// These values are only stored here for the getters. The draw methods take their own
		// coordinates and do not read them.
		originX=left;
		originY=top;
		this.width=width;
		this.height=height;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getOriginY() {
		return originY;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getWidth() {
		return width;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAlpha(int alpha) {
		this.alpha=alpha;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getAlpha() {
		return alpha;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getOriginX() {
		return originX;
	}
	@Override
	public void draw(Canvas canvas,final View view, Path rectangularPath) {
		// Shifting by the scroll offsets places the frame over the visible part of the view rather
		// than over its scrolled content.
		final int scrollX=view.getScrollX();
		final int scrollY=view.getScrollY();
		// The OR is zero only when both offsets are zero, and in that case the two translations
		// are skipped.
		if((scrollX | scrollY)==0) {
			draw(canvas,0, 0, view.getWidth(), view.getHeight(),rectangularPath);
		} else {
			canvas.translate(scrollX,scrollY);
			draw(canvas,0, 0, view.getWidth(), view.getHeight(),rectangularPath);
			// Undoing the shift restores the canvas for whatever is drawn after the frame.
			canvas.translate(-scrollX,-scrollY);
		}
	}

	@Override
	public void draw(Canvas canvas,int originX, int originY, int width, int height, Path rectangularPath) {
		// The background is drawn first so that the border is painted on top of it.
		drawBackground(canvas,originX, originY, width, height,rectangularPath);
		drawBorder(canvas,originX, originY, width, height);
	}

	@Override
	public void draw(Canvas canvas,Rect bounds,Path rectangularPath) {
		draw(canvas,bounds.left,bounds.top,bounds.width(),bounds.height(),rectangularPath);
	}
	@Override
	public void drawBorder(Canvas canvas,final View view) {
		final int scrollX=view.getScrollX();
		final int scrollY=view.getScrollY();
		if((scrollX | scrollY)==0) {
			drawBorder(canvas,0, 0, view.getWidth(), view.getHeight());
		} else {
			canvas.translate(scrollX,scrollY);
			drawBorder(canvas,0, 0, view.getWidth(), view.getHeight());
			canvas.translate(-scrollX,-scrollY);
		}

	}

	@Override
	public void drawBackground(Canvas canvas,final View view,Path rectangularPath) {
		final int scrollX=view.getScrollX();
		final int scrollY=view.getScrollY();
		if((scrollX | scrollY)==0) {
			drawBackground(canvas,0, 0, view.getWidth(), view.getHeight(), rectangularPath);
		} else {
			canvas.translate(scrollX,scrollY);
			drawBackground(canvas,0, 0, view.getWidth(), view.getHeight(), rectangularPath);
			canvas.translate(-scrollX,-scrollY);
		}
		
	}

	@Override
	public void drawBackground(Canvas canvas,Rect bounds,Path rectangularPath) {
		drawBackground(canvas, bounds.left, bounds.top, bounds.width(), bounds.height(),rectangularPath);
	}
	@Override
	public void drawBorder(Canvas canvas,Rect bounds) {
		drawBorder(canvas,bounds.left,bounds.top,bounds.width(),bounds.height());
	}

	/**
	 * Gives the same inset on all four sides. For example, a border width of 2 with a stroke
	 * yields (2,2,2,2) and true. Without a stroke, or with a width of 0 or less, it yields all
	 * zeros and false.
	 */
	@Override
	public boolean getPadding(Rect paramRect) {
		int borderWidth=getBorderWidth();
		if(hasStroke() && borderWidth>0) {
			paramRect.set(borderWidth,borderWidth,borderWidth,borderWidth);
			return true;
		}
		paramRect.set(0,0,0,0);
		return false;
	}
	/**
	 * Decodage d'une chaine
	 * @param carac
	 * @return chaine décodée
	 */
	private static String decodeString(char[] carac) {	
		// Works in place on the given array: each char is XORed with one of five keys, chosen by
		// its index modulo 5, and the resulting string is interned.
		final int nTaille = carac.length;
		for (int i=0; nTaille>i; i++) {
			char c = carac[i];
			int key;
			switch (i % 5) {
			case 0: key = 103; break;
			case 1: key = 107; break;
			case 2: key = 49; break;
			case 3: key = 118; break;
			default: key = 79; break;
			}
			carac[i] = (char)(c ^ key);
		}
		return (new String(carac)).intern();
	}
	/**
	* Transforme une chaine en tableau de char
	* @param s
	* @return le tableau correspondant
	*/
	private static char[] stringToChars(String s) {
		final char[] c = s.toCharArray();
		// Only a one-character array gets this extra XOR before decodeString applies its own key.
		if (c.length == 1) {
			c[0]^= 0x4F;
		}
		return c;	
	}
}
