package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

import org.altbeacon.beacon.BeaconManager;

/**
 * À la fin de l'application, la détection des beacons passe en mode arrière-plan.
 */
final class ServiceLifecycleCallbacks extends LanceurCallbackAdapter
{
	final WDBeaconManager.BeaconDetectionService service;

	ServiceLifecycleCallbacks(WDBeaconManager.BeaconDetectionService service)
	{
		this.service = service;
	}

	@Override
	public void onFinish()
	{
		BeaconManager beaconManager = service.getBeaconManager();
		if (beaconManager != null)
			beaconManager.setBackgroundMode(true);
	}
}
