/*
 * Gradient stop node whose only data is its offset. The child list is disabled: getChildren always
 * returns an empty list and addChild discards its argument. Only the offset float attribute is
 * handled.
 */
package fr.pcsoft.wdjava.ui.drawing;

import java.util.Collections;
import java.util.List;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

final class StopNode extends ContainerNode
{
	/**
	 * Defaults to 0 when the node has no offset attribute.
	 */
	public float offset = 0f;

	@Override
	public List<ShapeNode> getChildren()
	{
		// Always empty, even if a list was installed through setChildren.
		return Collections.emptyList();
	}

	/**
	 * Children are silently dropped rather than rejected.
	 */
	@Override
	public void addChild(final ShapeNode oChild) throws SvgException
	{

	}

	@Override
	public void setFloatAttribute(final SvgAttribute attribute, final float value) throws SvgException
	{
		// Any attribute other than offset is asserted against and ignored.
		AssertChecks.assertTrue(attribute == SvgAttribute.offset,message + attribute.name());
		if(attribute == SvgAttribute.offset)
		{
			this.offset = value;
		}
	}

	private static final String message = unscramble(toScrambledChars(""));

	// Décode une chaîne stockée sous forme brouillée
	private static String unscramble(final char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			final int key;
			switch(i % 5)
			{
				case 0:
					key = 127;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 110;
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
			chars[0] ^= 0x6e;
		}
		return chars;
	}

}
