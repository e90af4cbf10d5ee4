/*
 * Factory for the allocation layer that creates empty WDTacheParallele instances.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class TaskAllocator implements ObjetFactory<WDTacheParallele>
{
	@Override
	public WDTacheParallele create()
	{
		return new WDTacheParallele();
	}
}
