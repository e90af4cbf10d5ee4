/*
 * Builds WDEmailSessionSMTP instances for WDEmailSessionSMTP.CREATOR: allocateById passes the id
 * to the id constructor, and create uses the default constructor.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Allocateur de WDEmailSessionSMTP.
 */
final class WDEmailSessionSMTPAllocator implements IdAllocator<WDEmailSessionSMTP>
{
	@Override
	public WDEmailSessionSMTP allocateById(long _id)
	{
		return new WDEmailSessionSMTP(_id);
	}
	@Override
	public WDEmailSessionSMTP create()
	{
		return new WDEmailSessionSMTP();
	}

}
