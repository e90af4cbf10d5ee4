/*
 * Creates WDWSReponseJNI objects, either new ones or ones bound to an existing native identifier.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Allocation des objets WDWSReponseJNI.
 */
final class ReponseCreator implements IdAllocator<WDWSReponseJNI>
{
	@Override
	public WDWSReponseJNI create()
	{
		return new WDWSReponseJNI();
	}

	@Override
	public WDWSReponseJNI allocateById(long id)
	{
		return new WDWSReponseJNI(id);
	}
}
