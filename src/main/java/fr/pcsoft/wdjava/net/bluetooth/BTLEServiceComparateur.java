/*
 * Allocator that array code uses to create empty WDBTLEService elements; it reports them as a
 * fixed, non-dynamic type.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments de type btleService d'un tableau.
 */
public class BTLEServiceComparateur implements IWDAllocateur
{
	@Override
	public WDObjet creerInstance()
	{
		// Built with the no-argument constructor, so the service is null until a value is
		// assigned.
		return new WDBTLEService();
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

	@Override
	public Class getClasseWD()
	{
		return WDBTLEService.class;
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}
}
