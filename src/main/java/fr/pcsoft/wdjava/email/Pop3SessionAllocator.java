/*
 * Creates WDEmailSessionPOP3 objects for the IdAllocator mechanism, either bound to a given long
 * identifier or through the no-argument constructor.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class Pop3SessionAllocator
		implements IdAllocator<WDEmailSessionPOP3>
{

	@Override
	public WDEmailSessionPOP3 allocateById( long anEntierEnQuestion )
	{
		return new WDEmailSessionPOP3(anEntierEnQuestion);
	}

	@Override
	public WDEmailSessionPOP3 create()
	{
		return new WDEmailSessionPOP3();
	}

}
