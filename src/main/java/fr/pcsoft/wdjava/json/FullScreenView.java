/*
 * Supplies each new JSON element as an empty WDJSON when the allocator asks.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Allocation des éléments JSON.
 */
final class FullScreenView implements ObjetFactory<WDJSON>
{
	@Override
	public WDJSON create()
	{
		return new WDJSON();
	}
}
