/*
 * Image node: an x/y position, a width/height size given as Length values, an href string and a
 * transform matrix. Attribute setters fill the fields while the node is parsed. Width and height
 * reject negative values with SvgException. clear() first clears the inherited child list, then
 * drops the matrix and href and releases each Length.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Matrix;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

final class ImageNode extends ContainerNode implements TransformHolder
{
	/**
	 * Package-private, so other classes in the drawing package read these Length fields directly.
	 */
	Length x;
	Length y;
	Length width;
	Length height;
	private Matrix matrix = null;
	private String href = null;

	@Override
	public void clear()
	{
		super.clear();
		// The matrix and href are simply dropped, while the Length fields below are released
		// before being nulled.
		matrix = null;
		href = null;
		if(x != null)
		{
			x.release();
			x = null;
		}
		if(y != null)
		{
			y.release();
			y = null;
		}
		if(width != null)
		{
			width.release();
			width = null;
		}
		if(height != null)
		{
			height.release();
			height = null;
		}

	}

	@Override
	public void setLengthAttribute(SvgAttribute attribute, Length value) throws SvgException
	{
		switch(attribute)
		{
			case x:
				x = value;
				break;

			case y:
				y = value;
				break;

			case width:
				width = value;
				// The value is stored before the check. A width of -5 therefore stays on the node
				// even though SvgException is thrown.
				if(value.getValue() < 0f)
					throw new SvgException(messages[2]);
				break;

			case height:
				height = value;
				if(value.getValue() < 0f)
					throw new SvgException(messages[1]);
				break;

			default :
				// Other length attributes only trigger an assertion and are ignored.
				AssertChecks.assertAlways(messages[0] + attribute.name());
				break;
		}
	}

	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	public final String getHref()
	{
		return href;
	}

	/**
	 * Index 0 is the prefix for an unhandled attribute, index 1 is for a negative height, and
	 * index 2 is for a negative width.
	 */
	private static final String[] messages = {
			 unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
	};

	@Override
	public void setStringAttribute(SvgAttribute attribute, String sValue) throws SvgException
	{
		// The assertion reports any other attribute, and the guard below then ignores it.
		AssertChecks.assertTrue(attribute == SvgAttribute.href,messages[0] + attribute.name());
		if(attribute == SvgAttribute.href)
		{
			href = sValue;
		}
	}

	@Override
	public void setMatrix(Matrix matrix) {
		// The reference is stored as given, so later changes the caller makes to this Matrix
		// affect the node.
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
					key = 101;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 76;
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
			chars[0] ^= 0x4c;
		}
		return chars;
	}
}
