package fr.pcsoft.wdjava.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Accusé d'envoi d'un SMS envoyé par {@link LegacySmsSender} : transmet le code résultat et termine l'envoi.
 */
class LegacySentReceiver extends BroadcastReceiver
{
	final LegacySmsSender sender;

	LegacySentReceiver(LegacySmsSender pSender)
	{
		sender = pSender;
	}

	@Override
	public void onReceive(Context pContext, Intent pIntent)
	{
		LegacySmsSender.deliverResult(sender, Integer.valueOf(getResultCode()));
		pContext.unregisterReceiver(this);
		sender.dispatchResult();
	}
}
