/*
 * Takes the metrics of the Symbol standard font, written with StandardEncoding, from measurements
 * of Android's default typeface.
 */
package fr.pcsoft.wdjava.print.font;

import android.graphics.Typeface;

class SymbolFont extends AndroidMetricsFont
{
	SymbolFont()
	{
	}

	@Override
	public StandardFontId getFontId()
	{
		return StandardFontId.SYMBOL;
	}

	@Override
	protected Typeface getTypeface()
	{
		return Typeface.DEFAULT;
	}
}
