/*
 * Switches beacon detection between foreground and background by counting resumed minus paused
 * activities. The saver registers itself for the application's activity lifecycle callbacks when
 * it is built, so counting starts from that point.
 */
package fr.pcsoft.wdjava.beacon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

/**
 * Économie d'énergie : la détection passe en arrière-plan quand l'application n'a plus d'activité affichée.
 */
final class BeaconPowerSaver extends BackgroundPowerSaver
{
	final WDBeaconManager.BeaconDetectionService service;
	private int activeActivityCount = 0;

	BeaconPowerSaver(Context context, WDBeaconManager.BeaconDetectionService service)
	{
		super(context);
		this.service = service;
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		// Each resume leaves background mode at once and registers the service callbacks again.
		activeActivityCount++;
		BeaconManager beaconManager = service.getBeaconManager();
		// The manager can be null; then only the count and the callback registration happen.
		if (beaconManager != null)
			beaconManager.setBackgroundMode(false);
		service.registerCallbacks();
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		activeActivityCount--;
		BeaconManager beaconManager = service.getBeaconManager();
		// Background mode starts only once the count drops below 1.
		if (activeActivityCount < 1 && beaconManager != null)
			beaconManager.setBackgroundMode(true);
	}
}
