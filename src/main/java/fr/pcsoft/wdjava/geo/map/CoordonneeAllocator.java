/*
 * Factory whose create call returns a new, empty WDGglCoordonnee every time.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class CoordonneeAllocator implements ObjetFactory<WDGglCoordonnee>
{

	@Override
	public WDGglCoordonnee create()
	{
		return new WDGglCoordonnee();
	}

}
