/*
 * Factory whose create call returns a new, empty WDCarteImage every time.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class ImageAllocator implements ObjetFactory<WDCarteImage>
{

	@Override
	public WDCarteImage create()
	{
		return new WDCarteImage();
	}

}
