package fr.pcsoft.wdjava.core.application.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Retour de l'écran système d'autorisation de modification des paramètres : la demande aboutit si
 * l'application peut maintenant modifier les paramètres, sinon la permission est refusée.
 */
class WriteSettingsReceiver extends BroadcastReceiver
{
	final PermissionRequest	request;

	WriteSettingsReceiver(PermissionRequest request)
	{
		this.request = request;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		request.activity.unregisterReceiver(this);
		if (Settings.System.canWrite(context))
		{
			request.postResult(null);
		}
		else
		{
			PermissionRequest.notifyError(request, new PermissionException(request.permissions));
		}
	}
}
