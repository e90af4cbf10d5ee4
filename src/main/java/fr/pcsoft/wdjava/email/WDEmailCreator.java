/*
 * Creates WDEmail objects for the allocation framework, either bound to an existing id or newly
 * constructed.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Allocateur d'objet WDEmail.
 */
final class WDEmailCreator implements IdAllocator<WDEmail>
{
	@Override
	public WDEmail allocateById(long _id)
	{
		return new WDEmail(_id);
	}
	@Override
	public WDEmail create()
	{
		return new WDEmail();
	}
}
