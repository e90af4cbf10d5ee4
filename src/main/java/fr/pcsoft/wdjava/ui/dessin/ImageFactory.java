/*
 * Allocator for WDImageDinoJNI: create builds a default instance, and allocateById passes
 * lIdMetier to the constructor.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class ImageFactory implements IdAllocator<WDImageDinoJNI>
{
	@Override
	public WDImageDinoJNI create()
	{
		return new WDImageDinoJNI();
	}

	@Override
	public WDImageDinoJNI allocateById(long lIdMetier)
	{
		return new WDImageDinoJNI(lIdMetier);
	}
}
