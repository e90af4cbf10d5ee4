/*
 * When run, re-applies the action bar's drawable transformation to the toolbar's navigation icon,
 * and logs any failure instead of throwing it.
 */
package fr.pcsoft.wdjava.ui.actionbar;

import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

class NavigationIconRunnable implements Runnable {
	final WDActionBar actionBar;
	private static final String TEXT = decode(toChars(""));

	NavigationIconRunnable(WDActionBar actionBar) {
		this.actionBar = actionBar;
	}

	@Override
	public void run() {
		try {
			Drawable drawable = actionBar.toolbar.getNavigationIcon();
			if (drawable != null) {
				// mutate gives the icon its own state, so the transformation does not also change
				// other drawables that share its constant state.
				drawable.mutate();
				actionBar.transformDrawable(drawable);
			}
		} catch (Exception e) {
			AssertChecks.logError(TEXT, e);
		}
	}

	// Reverses the XOR applied to the stored string, with a key cycling over five values.
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int keyIndex = i % 5;
			chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 11 : 84 : 105 : 34 : 109));
		}
		return new String(chars).intern();
	}

	/**
	 * Returns the characters of text; a one-character input is also XORed with 11 before decode,
	 * while empty or longer inputs pass through unchanged.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xb;
		}
		return chars;
	}

}
