/*
 * Gives each proximity alert its own receiver with a unique id, from which it builds a broadcast
 * action and a PendingIntent that the location manager fires when the zone is entered or left.
 * onReceive passes the id and the entering flag to the WLangage callback. unregister removes the
 * alert, then the receiver, then the callback.
 */
package fr.pcsoft.wdjava.geo.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Alerte de proximité (entrée ou sortie d'une zone) : reçoit l'alerte du LocationManager et appelle la procédure
 * WLangage avec l'identifiant de l'alerte et vrai en entrée de zone, faux en sortie.
 */
final class ProximityAlertReceiver extends BroadcastReceiver
{
	/**
	 * The counter is shared by all instances and is incremented under the class lock, so two
	 * alerts created on different threads never get the same id.
	 */
	private static int nextId = 1;

	final LocationService service;
	final WDCallback callback;
	private final int id;
	private final String action;
	private final PendingIntent pendingIntent;

	ProximityAlertReceiver(LocationService service, Context context, WDCallback callback)
	{
		this.service = service;
		this.callback = callback;
		synchronized (ProximityAlertReceiver.class)
		{
			this.id = nextId++;
		}
		this.action = context.getPackageName() + ".proximite." + id;
		// The id serves as both the request code and the action suffix, so each alert has its own
		// distinct PendingIntent. setPackage keeps the broadcast within the app, and FLAG_MUTABLE
		// lets the system add the entering extra.
		this.pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(action).setPackage(context.getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	static PendingIntent getPendingIntent(ProximityAlertReceiver receiver)
	{
		return receiver.pendingIntent;
	}

	static IntentFilter getIntentFilter(ProximityAlertReceiver receiver)
	{
		return new IntentFilter(receiver.action);
	}

	final int getId()
	{
		return id;
	}

	/**
	 * Supprime l'alerte du LocationManager et désinscrit le récepteur.
	 */
	final void unregister(Context context, LocationManager manager)
	{
		manager.removeProximityAlert(pendingIntent);
		try
		{
			context.unregisterReceiver(this);
		}
		catch (IllegalArgumentException e)
		{
			// déjà désinscrit
		}
		// The callback is released last, once the alert and the receiver are gone, and it must not
		// be executed after this.
		callback.release();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing extra defaults to false, so it is reported as leaving the zone.
		boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
		callback.execute(new WDObjet[] { new WDEntier4(id), new WDBooleen(entering) });
	}
}
