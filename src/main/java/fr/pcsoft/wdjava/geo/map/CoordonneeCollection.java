/*
 * Collection of WDGglCoordonnee backed by a LinkedList that exists only between initList and
 * release. newElement supplies a blank coordinate, and release frees each element before dropping
 * the list.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

import java.util.LinkedList;
import java.util.List;

class CoordonneeCollection extends AbstractWDCollection<WDGglCoordonnee>
{
	/**
	 * Null until initList runs and null again after release, so getList returns null in both
	 * cases.
	 */
	private LinkedList<WDGglCoordonnee> lstCoordonnee;
	
	/**
	 * The argument is not used.
	 */
	CoordonneeCollection(Object unused)
	{
	}

	@Override
	protected WDGglCoordonnee newElement()
	{
		return new WDGglCoordonnee();
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public void release()
	{
		// A second call finds the list already null and does nothing.
		if(lstCoordonnee!=null)
		{
			for (WDGglCoordonnee coordonnee : lstCoordonnee)
				coordonnee.release();
			lstCoordonnee.clear();
			lstCoordonnee = null;
		}
	}

	@Override
	public List<WDGglCoordonnee> getList()
	{
		return lstCoordonnee;
	}

	@Override
	public void initList()
	{
		lstCoordonnee = new LinkedList<WDGglCoordonnee>();
	}

	@Override
	public Class getElementClass()
	{
		return WDGglCoordonnee.class;
	}

}
