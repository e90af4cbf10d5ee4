package fr.pcsoft.wdjava.ui.masque;

import java.util.Arrays;

public class MaskTemplate
{
	private String	template	= "";

	private String	text		= "";

	private int		position	= 0;

	private final char[]	maskChars	= new char[] { '#', 'U' };

	private final char		escapeChar	= '\'';

	public void applyMask(int start, final int end, final String input)
	{
		final int tmplLength = this.template.length();
		final StringBuffer buf = new StringBuffer(this.text);
		int padding = 0;
		int parsePos = 0;
		for (int i = 0; i < tmplLength; i++)
		{
			final char maskChar = this.template.charAt(i);
			int index = Arrays.binarySearch(this.maskChars, maskChar);
			if (index <= -1)
			{
				if (maskChar == this.escapeChar)
				{
					padding++;
					i++;
					continue;
				}

				// literal positions before the start or past the end of the input consume nothing
				if (i < start || parsePos >= input.length())
					continue;

				// input elements are not consumed at a literal position:
				// 1. digits (0-9) always are input elements
				// 2. A, M and P are input elements while a 'U' token follows
				char c = input.charAt(parsePos);
				if (Character.isDigit(c) ||
						((c == 'A' || c == 'M' || c == 'P') && this.template.indexOf('U') >= i))
					continue;
			}
			else
			{
				if (i < start)
					continue;

				if (parsePos < input.length())
				{
					final char matchedChar = matchChar(input.charAt(parsePos), maskChar);
					if (matchedChar != '\u0004')
						buf.setCharAt(i - padding, input.charAt(parsePos));
					else
						return;
				}
				else if (parsePos < end)
					buf.setCharAt(i - padding, '_');
				else
					break;
			}
			parsePos++;
		}
		this.position = Math.min(tmplLength, start + input.length());
		this.text = buf.toString();
	}

	/**
	 * Applies the typed text at the cursor, over the given length of selected text (see applyMask).
	 */
	public void applyChar(int start, final int length, final String input)
	{
		applyMask(start, length, input);
	}

	/**
	 * Releases the template and the text.
	 */
	public void clear()
	{
		this.template = null;
		this.text = null;
	}

	public void setTemplate(final String template)
	{
		this.template = template;
		final int length = template.length();
		final StringBuffer sb = new StringBuffer(template.length());
		for (int i = 0; i < length; i++)
		{
			final char c = template.charAt(i);
			final int tokenIndex = Arrays.binarySearch(this.maskChars, c);

			// template character is a token
			if (tokenIndex > -1)
				sb.append('_');
			// template character is escaping token
			else if (c == this.escapeChar)
			{
				if (++i < length)
					sb.append(template.charAt(i));
			}
			// template character is non token
			else
				sb.append(c);
		}
		this.text = sb.toString();
	}

	public int getPosition()
	{
		return this.position;
	}

	private char matchChar(char c, char match)
	{
		switch (match)
		{
			case '#':
				if (Character.isDigit(c))
					return c;
				else
					return 0x4;
			case 'U':
				if (Character.isLetter(c))
					return Character.toUpperCase(c);
				else
					return 0x4;
			default:
				return 0x4;
		}
	}

	public String getText()
	{
		return this.text;
	}

	public void apply(String toApply)
	{
		applyMask(0, this.text.length(), toApply);
	}
}
