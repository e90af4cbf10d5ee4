/*
 * Tells the allocation framework how WDPays objects are made: it reports the class, the type code
 * and non-dynamic status, and builds instances with or without a global id.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateurDinoJNI;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;

public class WDPaysAllocator implements IWDAllocateurDinoJNI
{

	@Override
	public Class getClasseWD()
	{
		return WDPays.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjectBase creerInstance(long globalId)
	{
		return new WDPays(globalId);
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDPays();
	}

}
