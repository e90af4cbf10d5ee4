/*
 * Pairs the Times-Roman standard font with Android's normal serif typeface, which
 * AndroidMetricsFont measures to derive its PDF metrics.
 */
package fr.pcsoft.wdjava.print.font;

import android.graphics.Typeface;

class TimesRomanFont extends AndroidMetricsFont
{
	TimesRomanFont()
	{
	}

	@Override
	public StandardFontId getFontId()
	{
		return StandardFontId.TIMES;
	}

	@Override
	protected Typeface getTypeface()
	{
		return Typeface.create(Typeface.SERIF, Typeface.NORMAL);
	}
}
