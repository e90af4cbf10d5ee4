/*
 * Reads the default locale's grouping and decimal separators once, at class load, into public
 * static fields, storing a non-breaking-space grouping separator as a plain space.
 */
package fr.pcsoft.wdjava.core.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberSeparators {

	public static char groupingSeparator;
	public static char decimalSeparator;

	static {
		initSeparators();
	}

	private static void initSeparators() {
		DecimalFormat df = new DecimalFormat();
		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
		groupingSeparator = dfs.getGroupingSeparator();
		// l'espace insécable est remplacé par un espace simple
		if (groupingSeparator == '\u00A0') {
			groupingSeparator = ' ';
		}
		decimalSeparator = dfs.getDecimalSeparator();
	}

}
