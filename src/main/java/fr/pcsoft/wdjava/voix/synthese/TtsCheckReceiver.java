package fr.pcsoft.wdjava.voix.synthese;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

/**
 * Réception du résultat de la vérification des données de synthèse vocale (ACTION_CHECK_TTS_DATA) :
 * le résultat de la tâche est vrai si le moteur est installé.
 */
final class TtsCheckReceiver extends BroadcastReceiver
{
	final TtsCheckInstallTask task;

	TtsCheckReceiver(TtsCheckInstallTask task)
	{
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			boolean installed = false;
			Bundle extras = intent != null ? intent.getExtras() : null;
			if (extras != null)
			{
				for (String key : extras.keySet())
				{
					Object value = extras.get(key);
					if (value instanceof Integer && ((Integer) value).intValue() == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
					{
						installed = true;
						break;
					}
				}
			}
			task.publishResult(Boolean.valueOf(installed));
		}
		finally
		{
			task.activity.unregisterReceiver(this);
			task.dispatchResult();
		}
	}
}
