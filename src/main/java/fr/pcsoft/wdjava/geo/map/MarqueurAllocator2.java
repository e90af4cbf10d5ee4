/*
 * Factory whose create call returns a new, empty WDGglMarqueur every time.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class MarqueurAllocator2 implements ObjetFactory<WDGglMarqueur>
{

	@Override
	public WDGglMarqueur create()
	{
		return new WDGglMarqueur();
	}

}
