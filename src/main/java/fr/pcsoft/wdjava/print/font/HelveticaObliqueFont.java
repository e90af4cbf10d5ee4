/*
 * Pairs the Helvetica-Oblique standard font with Android's italic sans-serif typeface, which
 * AndroidMetricsFont measures to derive its PDF widths and box.
 */
package fr.pcsoft.wdjava.print.font;

import android.graphics.Typeface;

class HelveticaObliqueFont extends AndroidMetricsFont
{
	HelveticaObliqueFont()
	{
	}

	@Override
	public StandardFontId getFontId()
	{
		return StandardFontId.HELVETICA_OBLIQUE;
	}

	@Override
	protected Typeface getTypeface()
	{
		return Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
	}
}
