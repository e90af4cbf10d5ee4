/*
 * Pairs the Times-BoldItalic standard font with Android's bold italic serif typeface, which
 * AndroidMetricsFont measures to derive its PDF widths and box.
 */
package fr.pcsoft.wdjava.print.font;

import android.graphics.Typeface;

class TimesBoldItalicFont extends AndroidMetricsFont
{
	TimesBoldItalicFont()
	{
	}

	@Override
	public StandardFontId getFontId()
	{
		return StandardFontId.TIMES_BOLD_ITALIC;
	}

	@Override
	protected Typeface getTypeface()
	{
		return Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
	}
}
