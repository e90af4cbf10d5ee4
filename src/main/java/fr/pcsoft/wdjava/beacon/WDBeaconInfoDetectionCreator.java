/*
 * Creates empty WDBeaconInfoDetection values through both the factory and the allocator
 * interfaces. BeaconGroupData.notifyRanging passes it in to build the array of detected beacons.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Allocation des informations de détection d'un beacon (variable et éléments de tableau).
 */
final class WDBeaconInfoDetectionCreator implements ObjetFactory<WDBeaconInfoDetection>, IWDAllocateur
{
	@Override
	public WDBeaconInfoDetection create()
	{
		return new WDBeaconInfoDetection();
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

	@Override
	public Class getClasseWD()
	{
		return WDBeaconInfoDetection.class;
	}

	/**
	 * Like create, this returns a new instance on each call.
	 */
	@Override
	public WDObjet creerInstance()
	{
		return new WDBeaconInfoDetection();
	}
}
