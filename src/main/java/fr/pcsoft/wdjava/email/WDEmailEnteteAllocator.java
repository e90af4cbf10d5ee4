/*
 * Builds WDEmailEntete instances on request: allocateById wraps an existing id, while create uses
 * the no-argument constructor.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Allocateur de WDEmailEntete.
 */
final class WDEmailEnteteAllocator implements IdAllocator<WDEmailEntete>
{
	@Override
	public WDEmailEntete allocateById(long _id)
	{
		return new WDEmailEntete(_id);
	}
	@Override
	public WDEmailEntete create()
	{
		return new WDEmailEntete();
	}

}
