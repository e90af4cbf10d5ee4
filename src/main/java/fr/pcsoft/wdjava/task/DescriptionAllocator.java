/*
 * Factory for the allocation layer that creates empty WDDescriptionTacheParallele instances, one
 * per call.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class DescriptionAllocator implements ObjetFactory<WDDescriptionTacheParallele>
{
	@Override
	public WDDescriptionTacheParallele create()
	{
		return new WDDescriptionTacheParallele();
	}
}
