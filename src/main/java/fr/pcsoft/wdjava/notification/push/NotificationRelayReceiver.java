package fr.pcsoft.wdjava.notification.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relais d'une notification push reçue alors que l'application était arrêtée : une fois l'application relancée,
 * l'intent est transmis au service de traitement des notifications.
 */
final class NotificationRelayReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context pContext, Intent pIntent)
	{
		pContext.unregisterReceiver(this);
		pIntent.setClassName(pContext, WDNotifPushManager.GCMIntentService.class.getName());
		pContext.startService(pIntent);
	}
}
