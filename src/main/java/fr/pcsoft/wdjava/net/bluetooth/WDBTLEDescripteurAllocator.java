/*
 * Allocator that creates empty WDBTLEDescripteur elements, for example for a characteristic's
 * descriptor array.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des instances de <code>WDBTLEDescripteur</code>.
 */
class WDBTLEDescripteurAllocator implements IWDAllocateur
{
	@Override
	public WDObjet creerInstance()
	{
		// The new element has no characteristic or descriptor until it is assigned.
		return new WDBTLEDescripteur();
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

	@Override
	public Class getClasseWD()
	{
		return WDBTLEDescripteur.class;
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}
}
