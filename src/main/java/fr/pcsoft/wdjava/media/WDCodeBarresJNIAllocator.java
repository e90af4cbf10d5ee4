/*
 * Factory for WDCodeBarresJNI: create() builds a fresh object, while allocateById builds one from
 * a long identifier.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class WDCodeBarresJNIAllocator implements IdAllocator<WDCodeBarresJNI>
{

	@Override
	public WDCodeBarresJNI create()
	{
		return new WDCodeBarresJNI();
	}

	@Override
	public WDCodeBarresJNI allocateById(long l)
	{
		return new WDCodeBarresJNI(l);
	}
}
