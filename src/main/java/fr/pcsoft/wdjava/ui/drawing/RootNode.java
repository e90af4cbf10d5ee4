/*
 * Top node of an SVG tree: an x/y position, a width/height size, a viewBox rectangle, and the
 * children inherited from ContainerNode. Width and height must not be negative. A version
 * attribute is passed up to the owning document, but only when that document names this node as
 * its root. clear() clears the children first, then drops the viewBox and releases each Length.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.RectF;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

public final class RootNode extends ContainerNode
{
	/**
	 * Index 0 is the prefix for an unexpected attribute, 1 is for a negative height, 2 for a
	 * negative width, 3 for a root mismatch, and 4 for a missing document.
	 */
	private static final String[] messages = {
			 unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
			,unscramble(toScrambledChars(""))
	};

	Length x = null;
	Length y = null;
	Length width = null;
	Length height = null;
	private RectF viewBox;

	@Override
	public void setRectAttribute(final SvgAttribute attribute, final RectF rect) throws SvgException
	{
		// Only viewBox is handled. Any other rectangle attribute is asserted against and dropped.
		AssertChecks.assertTrue(attribute == SvgAttribute.viewBox,messages[0] + attribute.name());
		if(attribute == SvgAttribute.viewBox)
		{
			viewBox = rect;
		}
	}

	@Override
	public void clear()
	{
		super.clear();
		viewBox = null;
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
	public void setStringAttribute(final SvgAttribute attribute, final String sValue) throws SvgException
	{
		AssertChecks.assertTrue(attribute == SvgAttribute.version,messages[0] + attribute.name());
		if(attribute == SvgAttribute.version)
		{
			// The version is forwarded only when a document exists and its root node is this one.
			// A RootNode nested deeper, or one not yet attached, drops the value after the
			// assertions.
			final Document2 oDocument = getRoot();
			AssertChecks.assertNotNull(oDocument,messages[4]);
			if(oDocument != null)
			{
				final RootNode oRoot = oDocument.getRootNode();
				AssertChecks.assertSame(oRoot,this,messages[3]);
				if(oRoot == this)
				{
					oDocument.setVersion(sValue);
				}
			}
		}
	}

	@Override
	public void setLengthAttribute(final SvgAttribute attribute, final Length value) throws SvgException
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
				// Stored before the check, so a negative width remains on the node after
				// SvgException is thrown.
				width = value;
				if(value.getValue() < 0f)
					throw new SvgException(messages[2]);
				break;

			case height:
				height = value;
				if(value.getValue() < 0f)
					throw new SvgException(messages[1]);
				break;

			default:
				AssertChecks.assertAlways(messages[0] + attribute.name());
				break;

		}
	}

	public final RectF getViewBox()
	{
		// Null until a viewBox attribute is set, and null again after clear().
		return viewBox;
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
					key = 40;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 85;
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
			chars[0] ^= 0x55;
		}
		return chars;
	}
}
