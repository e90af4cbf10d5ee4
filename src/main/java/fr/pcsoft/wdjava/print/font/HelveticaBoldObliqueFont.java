/*
 * Pairs the Helvetica-BoldOblique standard font with Android's bold italic sans-serif typeface,
 * which AndroidMetricsFont measures to derive its PDF widths and box.
 */
package fr.pcsoft.wdjava.print.font;

import android.graphics.Typeface;

class HelveticaBoldObliqueFont extends AndroidMetricsFont
{
	HelveticaBoldObliqueFont()
	{
	}

	@Override
	public StandardFontId getFontId()
	{
		return StandardFontId.HELVETICA_BOLD_OBLIQUE;
	}

	@Override
	protected Typeface getTypeface()
	{
		return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
	}
}
