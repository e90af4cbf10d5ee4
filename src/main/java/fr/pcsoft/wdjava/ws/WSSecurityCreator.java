/*
 * Creates WDWSSecurityJNI objects, either with the no-argument constructor or bound to a given
 * native identifier.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Allocation des objets WDWSSecurityJNI.
 */
final class WSSecurityCreator implements IdAllocator<WDWSSecurityJNI>
{
	@Override
	public WDWSSecurityJNI create()
	{
		return new WDWSSecurityJNI();
	}

	@Override
	public WDWSSecurityJNI allocateById(long id)
	{
		return new WDWSSecurityJNI(id);
	}
}
