package fr.pcsoft.wdjava.core.utils;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

final class OpenFileClickListener implements DialogInterface.OnClickListener
{
	final Intent				intent;
	final File					file;

	final private static String	mimeTypes[];

	static
	{
		mimeTypes = new String[] { decodeString(toKeyChars("")), decodeString(toKeyChars("")),
				decodeString(toKeyChars("")), decodeString(toKeyChars("")) };
	}

	OpenFileClickListener(Intent intent, File file)
	{
		this.intent = intent;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String mimeType = "";
		switch (which)
		{
		case 0:
			mimeType = mimeTypes[0];
			break;
		case 1:
			mimeType = mimeTypes[3];
			break;
		case 2:
			mimeType = mimeTypes[2];
			break;
		case 3:
			mimeType = mimeTypes[1];
			break;
		}
		intent.setDataAndType(WDAppUtils.getUri(file), mimeType);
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
				value ^= 88;
				break;
			case 1:
				value ^= 4;
				break;
			case 2:
				value ^= 52;
				break;
			case 3:
				value ^= 7;
				break;
			default:
				value ^= 103;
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
			chars[0] ^= 'g';

		return chars;
	}
}
