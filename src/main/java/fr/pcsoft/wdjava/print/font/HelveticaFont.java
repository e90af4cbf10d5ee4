/*
 * Pairs the plain Helvetica standard font with Android's normal sans-serif typeface, which
 * AndroidMetricsFont measures to derive its PDF metrics.
 */
package fr.pcsoft.wdjava.print.font;

import android.graphics.Typeface;

class HelveticaFont extends AndroidMetricsFont
{
	HelveticaFont()
	{
	}

	@Override
	public StandardFontId getFontId()
	{
		return StandardFontId.HELVETICA;
	}

	@Override
	protected Typeface getTypeface()
	{
		return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	}
}
