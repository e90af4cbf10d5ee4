/*
 * Takes the metrics of the ZapfDingbats standard font, written with StandardEncoding, from
 * measurements of Android's default typeface.
 */
package fr.pcsoft.wdjava.print.font;

import android.graphics.Typeface;

class ZapfDingbatsFont extends AndroidMetricsFont
{
	ZapfDingbatsFont()
	{
	}

	@Override
	public StandardFontId getFontId()
	{
		return StandardFontId.ZAPFDINGBATS;
	}

	@Override
	protected Typeface getTypeface()
	{
		return Typeface.DEFAULT;
	}
}
