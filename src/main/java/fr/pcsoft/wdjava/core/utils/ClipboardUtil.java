package fr.pcsoft.wdjava.core.utils;

import android.text.ClipboardManager;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

public class ClipboardUtil
{
	public synchronized static int checkHasText()
	{
		if (getManager().hasText())
		{
			return 1;
		}
		return -1;
	}

	public synchronized static final boolean copyToClipboard(WDObjet p_cb)
	{
		getManager().setText(p_cb.getValeur().getString());
		return true;
	}

	public synchronized static final String readClipboard()
	{
		ClipboardManager cm = getManager();
		if (cm.hasText())
		{
			return cm.getText().toString();
		}
		return "";
	}

	private static final ClipboardManager getManager()
	{
		return (ClipboardManager) ApplicationRuntime.getInstance().getSystemServiceByName(SERVICE_KEY);
	}

	private static final String	SERVICE_KEY;

	static
	{
		SERVICE_KEY = decodeString(toKeyChars(""));
	}

	/**
	 * Decodes a character array that has been encoded by XOR with different key bytes per position.
	 * 
	 * @param chars
	 *            the character array to decode (mutated in place)
	 * @return the decoded string
	 */
	private static String decodeString(char[] chars)
	{
		int charsLength = chars.length;
		for (int i = 0; i < charsLength; i++)
		{
			char value = chars[i];
			int rem = i % 5;
			switch (rem)
			{
			case 0:
				value ^= 127;
				break;
			case 1:
				value ^= 107;
				break;
			case 2:
				value ^= 67;
				break;
			case 3:
				value ^= 80;
				break;
			default:
				value ^= 88;
				break;
			}
			chars[i] = value;
		}

		return new String(chars).intern();
	}

	/**
	 * Converts a string into a character array, XORing the first character with the key when the
	 * array holds fewer than two characters.
	 * 
	 * @param input
	 *            the masked string
	 * @return the in-place mutated character array
	 */
	private static char[] toKeyChars(String input)
	{
		char[] chars = input.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'X';

		return chars;
	}

}
