/*
 * Creates WDXSDEntiteJNI objects, either new ones or ones bound to an existing native identifier.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Allocation des objets WDXSDEntiteJNI.
 */
final class XSDEntiteCreator implements IdAllocator<WDXSDEntiteJNI>
{
	@Override
	public WDXSDEntiteJNI create()
	{
		return new WDXSDEntiteJNI();
	}

	@Override
	public WDXSDEntiteJNI allocateById(long id)
	{
		return new WDXSDEntiteJNI(id);
	}
}
