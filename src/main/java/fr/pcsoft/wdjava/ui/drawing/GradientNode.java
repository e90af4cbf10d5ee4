/*
 * Gradient node whose geometry is two endpoints (x1, y1) and (x2, y2), stored as Length values.
 * The display, color and style attributes, the matrix, and the rule that children must be stops
 * all come from StyledNode. clear() releases each endpoint Length and nulls it after StyledNode
 * has cleared its own state.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

final class GradientNode extends StyledNode
{
	/**
	 * Prefix for the assertion message raised when an attribute is not handled.
	 */
	private static final String message = unscramble(toScrambledChars(""));
	public Length x1 = null;
	public Length x2 = null;
	public Length y1 = null;
	public Length y2 = null;

	@Override
	public void clear()
	{
		super.clear();
		// Each Length is released and then nulled, so a second clear() skips the release.
		if(x1 != null)
		{
			x1.release();
			x1 = null;
		}
		if(x2 != null)
		{
			x2.release();
			x2 = null;
		}
		if(y1 != null)
		{
			y1.release();
			y1 = null;
		}
		if(y2 != null)
		{
			y2.release();
			y2 = null;
		}
	}

	@Override
	public void setLengthAttribute(final SvgAttribute attribute, final Length value) throws SvgException
	{
		// Values are stored as given, with no range check, and replace any earlier value without
		// releasing it.
		switch(attribute)
		{

			case x1:
				x1 = value;
				break;

			case x2:
				x2 = value;
				break;

			case y1:
				y1 = value;
				break;

			case y2:
				y2 = value;
				break;

			// Other attributes only trigger an assertion. No exception is thrown and the value is
			// dropped.
			default:
				AssertChecks.assertAlways(message + attribute.name());
				break;
		}
	}

	// Décode une chaîne stockée sous forme brouillée
	private static String unscramble(final char[] chars)
	{
		// Same XOR scheme as the other nodes, with this class's own five keys. For example, index
		// 3 uses key 3.
		for(int i = 0; i < chars.length; i++)
		{
			final int key;
			switch(i % 5)
			{
				case 0:
					key = 93;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toScrambledChars(final String string)
	{
		final char[] chars = string.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x5e;
		}
		return chars;
	}

}
