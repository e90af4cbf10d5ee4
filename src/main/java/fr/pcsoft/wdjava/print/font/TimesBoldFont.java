/*
 * Pairs the Times-Bold standard font with Android's bold serif typeface, which AndroidMetricsFont
 * measures to derive its PDF metrics.
 */
package fr.pcsoft.wdjava.print.font;

import android.graphics.Typeface;

class TimesBoldFont extends AndroidMetricsFont
{
	TimesBoldFont()
	{
	}

	@Override
	public StandardFontId getFontId()
	{
		return StandardFontId.TIMES_BOLD;
	}

	@Override
	protected Typeface getTypeface()
	{
		return Typeface.create(Typeface.SERIF, Typeface.BOLD);
	}
}
