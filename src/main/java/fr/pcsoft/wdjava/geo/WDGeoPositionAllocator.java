package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Allocateur pour les objets "WDGeoPosition".
 * <br>
 */
final class WDGeoPositionAllocator implements ObjetFactory<WDGeoPosition>
{
	@Override
	public WDGeoPosition create()
	{
		return new WDGeoPosition();
	}
}
