/*
 * Creates WDEmailAttache objects for the IdAllocator mechanism, either bound to a given long
 * identifier or through the no-argument constructor.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class EmailAttacheAllocator
		implements IdAllocator<WDEmailAttache>
{
	@Override
	public WDEmailAttache allocateById( long anEntierEnQuestion )
	{
		return new WDEmailAttache(anEntierEnQuestion);
	}

	@Override
	public WDEmailAttache create()
	{
		return new WDEmailAttache();
	}
}
