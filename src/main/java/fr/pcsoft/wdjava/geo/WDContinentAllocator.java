/*
 * Creates WDContinent instances for the allocation framework, either bound to a given global id or
 * blank.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class WDContinentAllocator implements IdAllocator<WDContinent> 
{
	@Override
	public WDContinent allocateById(long globalId) 
	{
		return new WDContinent(globalId);
	}

	@Override
	public WDContinent create()
	{
		return new WDContinent();
	}
}
