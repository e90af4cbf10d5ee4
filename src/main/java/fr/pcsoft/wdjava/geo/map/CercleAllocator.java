/*
 * Factory whose create call returns a new, empty WDCarteCercle every time.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class CercleAllocator implements ObjetFactory<WDCarteCercle>
{

	@Override
	public WDCarteCercle create()
	{
		return new WDCarteCercle();
	}

}
