/*
 * Linear and circular gauges share this class, which maps the JaugeProgress API onto the value,
 * minimum and maximum of RangedValueField. Progress values from another scale are first rescaled
 * into [minBound; maxBound]. Subclasses supply the view and the appearance hooks. The type name
 * comes from a constant built once in the static initializer.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.RangedValueField;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

public abstract class WDAbstractJauge extends RangedValueField implements JaugeProgress {
	private static final String typeName = decodeChars(toCharsForDecode(
			""));



	/**
	 * Example: minBound 0, maxBound 100, input range [0; 50] and progress 25 give range 50 and
	 * scale 2.0, so (25 - 0) × 2.0 = 50, and the value set is 0 + 50 = 50. Math.round rounds a
	 * fractional result to the nearest integer.
	 */
	@Override
	public final void setProgressValue(int i_nProgress, int i_nMinPos, int i_nMaxPos) {
		// Principe de calcul : on convertit l'intervale [i_nMinPos;i_nMaxPos]
		// en [minProgress;maxProgress]
		int maxProgress = maxBound;
		int minProgress = minBound;
		// On normalise le range du minimum au maximum de même signe
		int range = Math.abs(i_nMaxPos - i_nMinPos);
		// on calcule la différence d'échelle
		double echelle = ((double)Math.abs(maxProgress - minProgress)) / range;

		// On applique l'échelle
		i_nProgress = (int) Math.round((i_nProgress - i_nMinPos) * echelle);
		// on reconvertit en progression en lui ajoutant le min
		// on applique
		setProgressValue(minProgress + i_nProgress);
	}

	@Override
	public final void setProgressValue(int progression) {
		// Every progress setter ends here, so the two-argument overload also goes through
		// setValue.
		setValue(progression,false);
	}

	@Override
	public final int getMinProgress() {
		return getMinValue();
	}

	@Override
	public final void setMinProgress(int minProgression) {
		setMinValue(minProgression);
	}

	@Override
	public final int getMaxProgress() {
		return getMaxValue();
	}

	@Override
	public final int getProgressValue() {
		return getValue();
	}

	@Override
	public final void setMaxProgress(int maxProgression) {
		setMaxValue(maxProgression);
	}

	@Override
	public String getNomType() {
		// The type name is formatted with no arguments to substitute.
		return LocalizedMessages.formatMessage(typeName, new String[0]);
	}

	public WDAbstractJauge(ColumnApi infoStockage) {
		super(infoStockage);
	}

	public WDAbstractJauge() {
		super();
	}

	@Override
	public boolean isChampFocusable() {
		// A gauge only shows a value, so it never takes focus.
		return false;
	}
	private static String decodeChars(char[] c) {
		for(int i=0,len=c.length;len>i;i++) {
			int e=0;
			switch(i %5) {
				case 0:
					e = 109;
					break;
				case 1:
					e = 63;
					break;
				case 2:
					e = 30;
					break;
				case 3:
					e = 21;
					break;
				default:
					e = 80;
			}
			c[i] = (char) (c[i] ^ e);
		}
		return new String(c).intern();
	}

	private static char[] toCharsForDecode(String s) {
		char[] c = s.toCharArray();
		if(c.length==1) {
			c[0]^=80;
		}
		return c;
	}
}
