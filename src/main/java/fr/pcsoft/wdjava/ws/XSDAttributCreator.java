/*
 * Creates WDXSDAttributJNI objects, either with the no-argument constructor or bound to a given
 * native identifier.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Allocation des objets WDXSDAttributJNI.
 */
final class XSDAttributCreator implements IdAllocator<WDXSDAttributJNI>
{
	@Override
	public WDXSDAttributJNI create()
	{
		return new WDXSDAttributJNI();
	}

	@Override
	public WDXSDAttributJNI allocateById(long id)
	{
		return new WDXSDAttributJNI(id);
	}
}
