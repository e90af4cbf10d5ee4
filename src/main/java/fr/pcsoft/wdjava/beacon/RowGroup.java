package fr.pcsoft.wdjava.beacon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

/**
 * Démarrage du service de détection des beacons : une fois le service lié, il devient le service courant
 * de WDBeaconManager et le démarrage est terminé (WDBeaconManager.notifier revient à null).
 */
final class RowGroup implements ServiceConnection
{
	RowGroup(Object unused)
	{
	}

	/**
	 * Démarre le service pour qu'il survive à l'application (détection en arrière-plan), puis s'y lie.
	 */
	final void startAsync()
	{
		Context context = ApplicationRuntime.getInstance().getContext();
		Intent intent = new Intent(context, WDBeaconManager.BeaconDetectionService.class);
		context.startService(intent);
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Se lie au service (créé pour la durée de la liaison).
	 */
	final void stopAsync()
	{
		Context context = ApplicationRuntime.getInstance().getContext();
		context.bindService(new Intent(context, WDBeaconManager.BeaconDetectionService.class), this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		WDBeaconManager.service = ((ServiceBinder) binder).service;
		WDBeaconManager.notifier = null;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		WDBeaconManager.service = null;
	}
}
