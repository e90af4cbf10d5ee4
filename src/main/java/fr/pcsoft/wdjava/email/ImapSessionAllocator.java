/*
 * Creates WDEmailSessionIMAP objects for the IdAllocator mechanism, either bound to a given long
 * identifier or through the no-argument constructor.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class ImapSessionAllocator
		implements IdAllocator<WDEmailSessionIMAP>
{

	@Override
	public WDEmailSessionIMAP allocateById( long anEntierEnQuestion )
	{
		return new WDEmailSessionIMAP(anEntierEnQuestion);
	}

	@Override
	public WDEmailSessionIMAP create()
	{
		return new WDEmailSessionIMAP();
	}

}
