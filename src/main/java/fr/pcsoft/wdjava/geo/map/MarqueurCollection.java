/*
 * Collection of WDGglMarqueur stored in a LinkedList that initList creates and release frees.
 * newElement supplies blank markers, and release calls release on each marker before dropping the
 * list.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

import java.util.LinkedList;
import java.util.List;

class MarqueurCollection extends AbstractWDCollection<WDGglMarqueur>
{
	/**
	 * Null until initList and again after release, so getList returns null in those states.
	 */
	private LinkedList<WDGglMarqueur>	lstMarqueurs;

	@Override
	public List<WDGglMarqueur> getList()
	{
		return lstMarqueurs;
	}

	MarqueurCollection()
	{
	}

	@Override
	protected WDGglMarqueur newElement()
	{
		return new WDGglMarqueur();
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public Class getElementClass()
	{
		return WDGglMarqueur.class;
	}

	@Override
	public void release()
	{
		// Markers are released before the list is cleared and nulled. A second call does nothing.
		if(lstMarqueurs!=null)
		{
			for (WDGglMarqueur marqueur : lstMarqueurs)
				marqueur.release();
			lstMarqueurs.clear ();
			lstMarqueurs=null;
		}
	}

	@Override
	public void initList()
	{
		lstMarqueurs = new LinkedList<WDGglMarqueur>();

	}

}
