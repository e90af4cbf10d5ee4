package fr.pcsoft.wdjava.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

/**
 * Récepteur qui traite une position reçue par le fournisseur de localisation quand l'alarme planifiée se déclenche,
 * puis se désinscrit.
 */
final class ZoneRecyclerView extends BroadcastReceiver
{
	private final Location location;

	ZoneRecyclerView(final GoogleLocationProvider provider, final Location location)
	{
		this.location = location;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		try
		{
			context.unregisterReceiver(this);
		}
		catch (IllegalArgumentException e)
		{
			// déjà désinscrit
		}
		WDGeoTracking.onLocation(location);
	}
}
