/*
 * Handles one broadcast carrying a region id and a detection type. It looks the region up in
 * WDBeaconManager.regionGroups and hands both to the service.
 */
package fr.pcsoft.wdjava.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.altbeacon.beacon.Region;

/**
 * Détection reçue alors que l'application était arrêtée : une fois l'application relancée, l'événement
 * (identifiant de la région, entrée ou sortie) est transmis au service.
 */
final class RegionEventReceiver extends BroadcastReceiver
{
	final WDBeaconManager.BeaconDetectionService service;

	RegionEventReceiver(WDBeaconManager.BeaconDetectionService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Unregistering first makes the receiver handle a single broadcast.
		context.unregisterReceiver(this);
		String regionId = null;
		// Without an Integer extra, the event is treated as an exit.
		int detection = BeaconGroupData.DETECTION_SORTIE;
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			for (String key : extras.keySet())
			{
				// Extras are matched by type, not key: any String is the region id and any Integer
				// is the detection. When there are several of one type, the last one iterated
				// wins.
				Object value = extras.get(key);
				if (value instanceof String)
					regionId = (String) value;
				else if (value instanceof Integer)
					detection = ((Integer) value).intValue();
			}
		}
		Region region;
		// The map is shared with the manager, so the lookup takes its lock.
		synchronized (WDBeaconManager.regionGroups)
		{
			region = regionId != null ? WDBeaconManager.regionGroups.get(regionId) : null;
		}
		// A missing id, or one with no region, drops the event.
		if (region != null)
			service.handleRegionEvent(region, detection);
	}
}
