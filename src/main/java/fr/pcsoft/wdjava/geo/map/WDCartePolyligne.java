/*
 * Holds a polyline for a map: a lazily created collection of geographic positions, exposed as the
 * Point property, with its style coming from StyledMapElement. copyFrom gives each copy its own
 * collection, and createRenderer hands the element to a PolylineRenderer.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

/**
 * Ligne brisée posée sur une carte (CartePolyligne) : la suite de ses positions (propriété Point) et son style.
 */
public class WDCartePolyligne extends StyledMapElement
{
	public static final ObjetFactory<WDCartePolyligne> CREATOR = new PolylineAllocator();

	GeoPositionCollection positions = null;

	@Override
	public WDObjet getClone()
	{
		final WDCartePolyligne copie = new WDCartePolyligne();
		copie.setValeur(this);
		return copie;
	}

	@Override
	protected int getTypeId()
	{
		return 2083;
	}

	@Override
	protected <T extends MapElement> void copyFrom(T val)
	{
		super.copyFrom(val);
		final WDCartePolyligne autre = val.checkType(WDCartePolyligne.class);
		if (autre != null)
		{
			// The collection is cloned, so adding points to a copy does not change the original.
			positions = autre.positions != null ? (GeoPositionCollection) autre.positions.getClone() : null;
		}
	}

	public final GeoPositionCollection getPositions()
	{
		if (positions == null)
		{
			positions = new GeoPositionCollection();
		}
		return positions;
	}

	@Override
	public WDObjet getProp(EWDPropriete p)
	{
		// The table, indexed by ordinal, flags the Point property with 1; every other property
		// goes to the parent class.
		if (PointPropertyIndex.pointPropertyIndex[p.ordinal()] == 1)
		{
			return getPositions();
		}
		return super.getProp(p);
	}

	@Override
	public void setProp(EWDPropriete p, WDObjet val)
	{
		if (PointPropertyIndex.pointPropertyIndex[p.ordinal()] == 1)
		{
			// Values are written into the existing collection, so a collection obtained earlier
			// through getProp also sees the new points.
			getPositions().setValeur(val);
		}
		else
		{
			super.setProp(p, val);
		}
	}

	@Override
	protected void reset()
	{
		super.reset();
		if (positions != null)
		{
			// Reset empties the collection but keeps the object; release also drops it.
			positions.clear();
		}
	}

	@Override
	public void release()
	{
		super.release();
		if (positions != null)
		{
			positions.clear();
			positions = null;
		}
	}

	@Override
	public MapOverlay createRenderer(WDChampCarteV2 carte)
	{
		return new PolylineRenderer(carte.getMap(), this);
	}
}
