/*
 * Allocator for WDBTLECaracteristique: each creerInstance call returns a new instance, and the
 * type reports WL type code 111, the class and that it is not dynamic.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des instances de <code>WDBTLECaracteristique</code>.
 */
public class WDBTLECaracteristiqueAllocator implements IWDAllocateur
{
	
	@Override
	public WDObjet creerInstance()
	{
		return new WDBTLECaracteristique();
	}
	
	@Override
	public int getTypeWL()
	{
		return 111;
	}
	
	@Override
	public Class getClasseWD()
	{
		return WDBTLECaracteristique.class;
	}
	
	@Override
	public boolean isDynamique()
	{
		return false;
	}
}
