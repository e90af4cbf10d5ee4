package fr.pcsoft.wdjava.beacon;

import android.os.Binder;

/**
 * Liaison locale au service de détection des beacons.
 */
final class ServiceBinder extends Binder
{
	final WDBeaconManager.BeaconDetectionService service;

	ServiceBinder(WDBeaconManager.BeaconDetectionService service, Object unused)
	{
		super();
		this.service = service;
	}
}
