package fr.pcsoft.wdjava.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Retour de l'application Contacts lancée par une {@link ContactIntentRequest} : l'identifiant du contact transmis
 * devient le résultat de la requête ; sans identifiant (action annulée), le résultat est -1.
 */
final class ContactResultReceiver extends BroadcastReceiver
{
	final ContactIntentRequest request;

	ContactResultReceiver(ContactIntentRequest request)
	{
		this.request = request;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.unregisterReceiver(this);
		Long id = null;
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			for (String key : extras.keySet())
			{
				Object value = extras.get(key);
				if (value instanceof Long)
				{
					id = (Long) value;
					break;
				}
			}
		}
		request.postResult(id != null ? id : Long.valueOf(-1L));
	}
}
