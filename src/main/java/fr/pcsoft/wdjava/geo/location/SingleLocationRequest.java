/*
 * Asks the service's current provider for a single location update, and completes the asynchronous
 * operation with the first location received.
 */
package fr.pcsoft.wdjava.geo.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

/**
 * Demande d'une seule position au fournisseur courant : le résultat de l'opération est la position reçue.
 */
final class SingleLocationRequest extends AsyncOperation<Location> implements LocationListener
{
	final LocationService service;
	final LocationManager manager;

	SingleLocationRequest(LocationService service, LocationManager manager)
	{
		super();
		this.service = service;
		this.manager = manager;
	}

	@Override
	protected void work()
	{
		Looper looper = Looper.myLooper();
		// Updates are delivered on the calling thread's looper, or on the main looper when that
		// thread has none.
		manager.requestSingleUpdate(service.getProviderName(), this, looper != null ? looper : Looper.getMainLooper());
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Listening stops before the result is posted, so a later update cannot post a second
		// result.
		manager.removeUpdates(this);
		postResult(location);
	}

	/**
	 * Provider status changes are ignored, so a disabled provider does not end the operation.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}
