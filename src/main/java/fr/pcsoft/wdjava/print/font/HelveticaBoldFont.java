/*
 * Pairs the Helvetica-Bold standard font with Android's bold sans-serif typeface, which
 * AndroidMetricsFont measures to derive its PDF metrics.
 */
package fr.pcsoft.wdjava.print.font;

import android.graphics.Typeface;

class HelveticaBoldFont extends AndroidMetricsFont
{
	HelveticaBoldFont()
	{
	}

	@Override
	public StandardFontId getFontId()
	{
		return StandardFontId.HELVETICA_BOLD;
	}

	@Override
	protected Typeface getTypeface()
	{
		return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	}
}
