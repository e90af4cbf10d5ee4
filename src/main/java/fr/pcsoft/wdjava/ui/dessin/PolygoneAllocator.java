/*
 * Id-based allocator for WDPolygone: create uses the no-argument constructor, and allocateById
 * forwards lIdMetier.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class PolygoneAllocator implements IdAllocator<WDPolygone>
{
	@Override
	public WDPolygone create()
	{
		return new WDPolygone();
	}

	@Override
	public WDPolygone allocateById(long lIdMetier)
	{
		return new WDPolygone(lIdMetier);
	}
}
