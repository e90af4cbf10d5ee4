/*
 * Array-element allocator for WDPolygone: it reports a fixed WLangage type code and the WDPolygone
 * class, is not dynamic, and builds each element with the no-argument constructor.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments de type Polygone d'un tableau.
 */
public class PolygonFactory implements IWDAllocateur
{
	public PolygonFactory()
	{
		super();
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

	@Override
	public Class getClasseWD()
	{
		return WDPolygone.class;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDPolygone();
	}
}
