package fr.pcsoft.wdjava.mediapick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Réception du média choisi dans le sélecteur : appelle la procédure WLangage avec son chemin ("" si abandon ou erreur).
 */
final class CallbackReceiver extends BroadcastReceiver
{
	final int type;
	final WDCallback callback;

	CallbackReceiver(int type, WDCallback callback)
	{
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void onReceive(Context pContext, Intent pIntent)
	{
		String path;
		try
		{
			path = MediaPicker.getPickedPath(pIntent, type);
		}
		catch (Exception e)
		{
			path = "";
		}
		finally
		{
			pContext.unregisterReceiver(this);
		}
		callback.execute(new WDObjet[] { new WDChaine(path != null ? path : "") });
	}
}
