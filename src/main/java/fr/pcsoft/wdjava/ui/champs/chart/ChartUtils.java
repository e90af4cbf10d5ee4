/*
 * Static chart helpers: a cycling palette of default colours, value-to-text formatting with an
 * optional mask, text height from Paint metrics, and linear interpolation.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import android.graphics.Paint;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.ui.color.TintSource;
import fr.pcsoft.wdjava.ui.masque.MaskFormatter;

public class ChartUtils {
	public static final TintSource getDefaultColor(final int colorIndex) {
		final int c;
		// Index 11 wraps to case 0; a negative index gives a negative remainder in Java and falls
		// to default, which becomes opaque black after the alpha OR.
		switch (colorIndex % 11) {
			case 0: c = 0x00FFD440; break;
			case 1: c = 0x00D79DF8; break;
			case 2: c = 0x0065C3E6; break;
			case 3: c = 0x00B0E433; break;
			case 4: c = 0x00FFBF69; break;
			case 5: c = 0x00B2A3FF; break;
			case 6: c = 0x005ED7CB; break;
			case 7: c = 0x00D8EB2B; break;
			case 8: c = 0x00FF9DC7; break;
			case 9: c = 0x0067AFE8; break;
			case 10: c = 0x0088E371; break;
			default: c = 0x00000000;
		}

		return fr.pcsoft.wdjava.ui.color.ColorUtils2.obtainColor(c | 0xFF000000);
	}

	public static final String formatValue(double value, final MaskFormatter mask, boolean type13) {
		// Without type13 the int cast truncates toward zero, so 2.9 becomes 2.
		String s = type13 ? ValueConverter.formatDouble(value, 15) : String.valueOf((int) value);
		return mask != null ? mask.format(s) : s;
	}

	public static final int textHeight(final Paint p) {
		return (int) Math.ceil(p.descent()) + (int) Math.ceil(Math.abs(p.ascent()));
	}

	/**
	 * With start 2, end 10 and t 0.25 the result is 10*0.25 + 0.75*2 = 4; t of exactly 1 returns
	 * end without the rounding the blend could add.
	 */
	public static final double interpolate(double start, double end, double t) {
		if (t == 1.0) {
			return end;
		}
		return end * t + (1.0 - t) * start;
	}
}
