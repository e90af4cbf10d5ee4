/*
 * Pairs the Times-Italic standard font with Android's italic serif typeface, which
 * AndroidMetricsFont measures to derive its PDF metrics.
 */
package fr.pcsoft.wdjava.print.font;

import android.graphics.Typeface;

class TimesItalicFont extends AndroidMetricsFont
{
	TimesItalicFont()
	{
	}

	@Override
	public StandardFontId getFontId()
	{
		return StandardFontId.TIMES_ITALIC;
	}

	@Override
	protected Typeface getTypeface()
	{
		return Typeface.create(Typeface.SERIF, Typeface.ITALIC);
	}
}
