/*
 * Displays an error text in a single TextView inside a FrameLayout, reading the text from the
 * launching intent's extras under errorKey.
 */
package fr.pcsoft.wdjava.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

public class WDWidgetErrorActivity extends Activity
{
	/**
	 * Computed at class load with the same XOR scheme as the other widget classes, but with this
	 * class's own key and single-char mask.
	 */
	private static final String errorKey = WDWidgetErrorActivity.decrypt(toChars(""));

	@Override
	protected void onCreate(Bundle inState)
	{
		super.onCreate(inState);

		FrameLayout fl = new FrameLayout(this);
		TextView tv = new TextView(this);
		String s = getIntent().getExtras().getString(WDWidgetErrorActivity.errorKey);
		tv.setText(s);
		fl.addView(tv);
		setContentView(fl);
	}

	private static char[] toChars(final String pValue)
	{
		final char chars[] = pValue.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x17;
		}
		return chars;
	}

	private static String decrypt(final char chars[])
	{
		final int key[] = { 53, 19, 38, 92, 23 };
		final int l = chars.length;
		for (int i = 0; i < l; i++)
		{
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}
}
