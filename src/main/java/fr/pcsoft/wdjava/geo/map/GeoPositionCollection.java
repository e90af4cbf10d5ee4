/*
 * Collection of WDGeoPosition held in a LinkedList that is created by initList and discarded by
 * release. newElement returns a blank position, and release frees every stored position first.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

import java.util.LinkedList;
import java.util.List;

class GeoPositionCollection extends AbstractWDCollection<WDGeoPosition>
{
	/**
	 * Null before initList and after release; getList returns it as is, so callers get null in
	 * those states.
	 */
	private LinkedList<WDGeoPosition> lstGeoPosition;
	
	GeoPositionCollection()
	{
	}

	@Override
	protected WDGeoPosition newElement()
	{
		return new WDGeoPosition();
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public void release()
	{
		// Elements are released before the list is cleared. A repeated call sees null and returns
		// without doing anything.
		if(lstGeoPosition!=null)
		{
			for (WDGeoPosition wdGeoPosition : lstGeoPosition)
				wdGeoPosition.release();
			lstGeoPosition.clear();
			lstGeoPosition = null;
		}
		
	}

	@Override
	public List<WDGeoPosition> getList()
	{
		return lstGeoPosition;
	}

	@Override
	public void initList()
	{
		lstGeoPosition = new LinkedList<WDGeoPosition>();
	}

	@Override
	public Class getElementClass()
	{
		return WDGeoPosition.class;
	}
}
