/*
 * Factory whose create call returns a new, empty WDCartePolygone every time.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class PolygoneAllocator implements ObjetFactory<WDCartePolygone>
{

	@Override
	public WDCartePolygone create()
	{
		return new WDCartePolygone();
	}

}
