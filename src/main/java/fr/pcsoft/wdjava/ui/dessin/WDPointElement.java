/*
 * Exposes the points of a WDPolygone as an array-style collection of WDPoint elements with element
 * type code 150. It locates the current point through the polygon's PROP_POINT integer property.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.types.WDPoint;

/**
 * Collection des points du polygone, dont les éléments sont de type WDPoint
 */
class WDPointElement extends JniCollection
{
	/**
	 * Typed reference to the polygon, which is also passed to the base class, kept for reading
	 * PROP_POINT.
	 */
	final WDPolygone polygon;
	WDPointElement(WDPolygone a_polygone)
	{
		super(a_polygone);
		polygon=a_polygone;
	}

	@Override
	protected boolean isArrayAccess()
	{
  	return true;
	}

	@Override
	public int getTypeElement()
	{
		return 150;
	}

	/**
	 * The element index is read from the polygon on every call, so it always follows the polygon's
	 * current PROP_POINT value.
	 */
	@Override
	protected int getElementIndex()
	{
		return polygon.getPropInt(EWDPropriete.PROP_POINT);
	}

	@Override
	public Class getElementClass()
	{
		return WDPoint.class;
	}

}
