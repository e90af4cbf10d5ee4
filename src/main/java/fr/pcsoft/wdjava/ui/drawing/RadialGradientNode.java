/*
 * Radial gradient node holding a centre (cx, cy), a radius r and a focal point (fx, fy) as Length
 * values. Styling, the matrix and stop-only children are inherited from StyledNode. A negative
 * radius is rejected with SvgException. clear() releases each Length after the inherited state is
 * cleared.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

final class RadialGradientNode extends  StyledNode
{
	/**
	 * Index 0 is the prefix for an unhandled attribute, and index 1 is for a negative radius.
	 */
	private static final String[] messages = {
			 unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
	};

	public Length cx = null;
	public Length cy = null;
	public Length r = null;
	public Length fx = null;
	public Length fy = null;

	@Override
	public void clear()
	{
		super.clear();
		if(cx != null)
		{
			cx.release();
			cx = null;
		}
		if(cy != null)
		{
			cy.release();
			cy = null;
		}
		if(r != null)
		{
			r.release();
			r = null;
		}
		if(fx != null)
		{
			fx.release();
			fx = null;
		}
		if(fy != null)
		{
			fy.release();
			fy = null;
		}
	}

	@Override
	public void setLengthAttribute(final SvgAttribute attribute, final Length value) throws SvgException
	{
		switch(attribute)
		{
			case cx:
				cx = value;
				break;

			case cy:
				cy = value;
				break;

			case r:
				// The radius is checked before it is stored, so a rejected negative value leaves
				// the earlier r in place. This differs from ImageNode, which stores first.
				if(value.getValue() < 0f)
					throw new SvgException(messages[1]);
				r = value;
				break;

			case fx:
				fx = value;
				break;

			case fy:
				fy = value;
				break;

			// Other attributes only trigger an assertion and are ignored.
			default:
				AssertChecks.assertAlways(messages[0] + attribute.name());
				break;
		}
	}

	// Décode une chaîne stockée sous forme brouillée
	private static String unscramble(final char[] chars)
	{
		// Same XOR scheme, with keys cycling over indices 0 to 4. For example, index 6 uses key
		// 64.
		for(int i = 0; i < chars.length; i++)
		{
			final int key;
			switch(i % 5)
			{
				case 0:
					key = 111;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 12;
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
			chars[0] ^= 0x0c;
		}
		return chars;
	}

}
