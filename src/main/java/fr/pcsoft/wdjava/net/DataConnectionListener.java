package fr.pcsoft.wdjava.net;

import android.telephony.PhoneStateListener;

import fr.pcsoft.wdjava.core.WDCallback;

/**
 * Écoute les changements d'état de la connexion de données mobile et appelle la procédure
 * donnée à TelephonyHelper.startListening avec le nouvel état.
 */
final class DataConnectionListener extends PhoneStateListener
{
	@Override
	public void onDataConnectionStateChanged(int etat)
	{
		WDCallback callback = TelephonyHelper.callback;
		if (callback != null)
		{
			callback.execute(WDCallback.fromInt(etat));
		}
	}
}
