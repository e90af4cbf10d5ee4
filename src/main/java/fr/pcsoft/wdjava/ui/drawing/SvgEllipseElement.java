/*
 * Holds the x, y, width, height, rx and ry lengths that the parser passes one attribute at a time
 * through setLengthAttribute; clear resets them all to null after the base state.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

/**
 * Élément rect : position, taille et rayons des coins arrondis.
 */
final class SvgEllipseElement extends MatrixPathBase
{
	Length x;
	Length y;
	Length width;
	Length height;
	Length rx;
	Length ry;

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
				width = value;
				break;
			case height:
				height = value;
				break;
			case rx:
				rx = value;
				break;
			case ry:
				ry = value;
				break;
			// Any other attribute is not stored; AssertChecks receives its name instead.
			default:
				AssertChecks.assertAlways(attribute.name());
				break;
		}
	}

	@Override
	public void clear()
	{
		super.clear();
		x = null;
		y = null;
		width = null;
		height = null;
		rx = null;
		ry = null;
	}
}
