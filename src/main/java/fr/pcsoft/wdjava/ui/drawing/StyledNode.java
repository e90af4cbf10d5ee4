/*
 * Base for gradient nodes: it holds a transform matrix, a visibility flag, a Unit parsed from the
 * color attribute, and a raw style string. Its addChild accepts only StopNode instances before
 * delegating to ContainerNode, so a gradient's child list holds only stops. setStringAttribute
 * turns each string attribute into a field, throwing SvgException for values it cannot read.
 * clear() clears the stops first, then drops the matrix, unit and style.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Matrix;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

abstract class StyledNode extends ContainerNode implements TransformHolder
{
	public Matrix matrix;
	/**
	 * Changed only by the display attribute, and false when none is given.
	 */
	public boolean visible = false;
	public Unit unit;
	public String value;

	/**
	 * Index 0 is the prefix for an unhandled attribute, 1 and 4 are the two accepted display
	 * values, 2 is for a bad color, 3 for a bad display, and 5 for a child that is not a stop.
	 */
	private static final	String[] messages = {
			 unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
	};
	@Override
	public void setStringAttribute(final SvgAttribute attribute, final String sValue) throws SvgException
	{
		switch(attribute)
		{
			case display:
				// The first accepted display value hides the node and the second shows it. Any
				// other value throws SvgException. A null sValue throws NullPointerException here.
				if(sValue.equals(messages[1]))
				{
					visible = false;
				}
				else if(sValue.equals(messages[4]))
				{
					visible = true;
				}
				else
					throw new SvgException(messages[3]);
				break;

			case color:
				try
				{
					// Enum.valueOf needs an exact constant name. An unknown name becomes
					// SvgException, while a null name throws NullPointerException, which is not
					// caught.
					unit = Unit.valueOf(sValue);
				}
				catch(final IllegalArgumentException e)
				{
					throw new SvgException(messages[2]);
				}
				break;

			case style:
				this.value = sValue;
				break;

			default:
				AssertChecks.assertAlways(messages[0] + attribute.name());
				break;
		}
	}

	public final String getValue()
	{
		return value;
	}

	@Override
	public void addChild(final ShapeNode oChild) throws SvgException
	{
		// Any child that is not a stop is rejected before it reaches the inherited list.
		if(!((oChild instanceof StopNode)))
		{
			throw new SvgException(messages[5]);
		}
		super.addChild(oChild);
	}

	@Override
	public void clear()
	{
		super.clear();
		matrix = null;
		unit = null;
		value = null;
	}

	@Override
	public Matrix getMatrix()
	{
		return matrix;
	}

	@Override
	public void setMatrix(final Matrix matrix)
	{
		this.matrix = matrix;
	}

	// Décode une chaîne stockée sous forme brouillée
	private static String unscramble(final char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			final int key;
			switch(i % 5)
			{
				case 0:
					key = 3;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 88;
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
			chars[0] ^= 0x58;
		}
		return chars;
	}
}
