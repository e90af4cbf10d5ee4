package fr.pcsoft.wdjava.geo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Résultat de la résolution d'une erreur de connexion aux services Google Play (activité lancée par
 * startResolutionForResult) : si elle a réussi, le client se reconnecte, sinon l'erreur est traitée.
 */
final class ResolutionResultReceiver extends BroadcastReceiver
{
	final GoogleLocationProvider provider;
	final int errorCode;
	final Activity activity;

	ResolutionResultReceiver(GoogleLocationProvider provider, int errorCode, Activity activity)
	{
		this.provider = provider;
		this.errorCode = errorCode;
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.unregisterReceiver(this);
		provider.resolving = false;
		boolean resolved = false;
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			for (String key : extras.keySet())
			{
				if (Integer.valueOf(Activity.RESULT_OK).equals(extras.get(key)))
				{
					resolved = true;
					break;
				}
			}
		}
		if (resolved && provider.apiClient != null)
			provider.apiClient.connect();
		else
			provider.handleConnectionError(errorCode);
	}
}
