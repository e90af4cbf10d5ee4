package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

/**
 * Élément polyline : la suite des coordonnées (x, y, x, y...) de ses points.
 */
class SvgPathElement extends MatrixPathBase
{
	float[] points = new float[0];

	@Override
	public void setFloatAttribute(final SvgAttribute attribute, final float value) throws SvgException
	{
		if(attribute != SvgAttribute.points)
		{
			AssertChecks.assertAlways(attribute.name());
			return;
		}
		final float[] tab = new float[points.length + 1];
		System.arraycopy(points, 0, tab, 0, points.length);
		tab[points.length] = value;
		points = tab;
	}

	@Override
	public void clear()
	{
		super.clear();
		points = null;
	}
}
