package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Allocateur par identifiant des instances de Pays (WDPays.CREATOR).
 */
final class RowGroup implements IdAllocator<WDPays>
{
	@Override
	public WDPays allocateById(long globalId)
	{
		return new WDPays(globalId);
	}

	@Override
	public WDPays create()
	{
		return new WDPays();
	}
}
