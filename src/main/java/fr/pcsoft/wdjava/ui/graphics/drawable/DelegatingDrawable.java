/*
 * Wraps another Drawable and forwards drawing, bounds, alpha, color filter, tint, opacity,
 * intrinsic size and state to it, so a subclass overrides only what it wants to change. Bounds and
 * state set on the wrapper reach the wrapped drawable through onBoundsChange and onStateChange.
 */
package fr.pcsoft.wdjava.ui.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable qui délègue le dessin, la taille, la transparence, le filtre et la teinte à un autre drawable ; une
 * sous-classe redéfinit ce qu'elle veut changer.
 */
public class DelegatingDrawable extends Drawable
{
	private final Drawable drawable;

	public DelegatingDrawable(Drawable drawable)
	{
		this.drawable = drawable;
	}

	public final Drawable getDrawable()
	{
		return drawable;
	}

	@Override
	public void draw(Canvas canvas)
	{
		drawable.draw(canvas);
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		// Without this forward the wrapped drawable would keep its old bounds and draw at the
		// wrong place.
		drawable.setBounds(bounds);
	}

	@Override
	public void setAlpha(int alpha)
	{
		drawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		drawable.setColorFilter(colorFilter);
	}

	@Override
	public void setTint(int tintColor)
	{
		drawable.setTint(tintColor);
	}

	@Override
	@SuppressWarnings("deprecation")
	public int getOpacity()
	{
		return drawable.getOpacity();
	}

	@Override
	public int getIntrinsicWidth()
	{
		return drawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight()
	{
		return drawable.getIntrinsicHeight();
	}

	@Override
	protected boolean onStateChange(int[] state)
	{
		// Returning the wrapped drawable's result tells the framework whether this wrapper needs
		// redrawing.
		return drawable.setState(state);
	}

	@Override
	public boolean isStateful()
	{
		return drawable.isStateful();
	}
}
