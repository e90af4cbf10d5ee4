/*
 * Factory whose create call returns a new, empty WDCartePolyligne every time.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class PolylineAllocator implements ObjetFactory<WDCartePolyligne>
{

	@Override
	public WDCartePolyligne create()
	{
		return new WDCartePolyligne();
	}

}
