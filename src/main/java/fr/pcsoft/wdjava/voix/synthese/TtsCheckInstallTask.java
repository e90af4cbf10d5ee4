/*
 * UI-thread task that asks the platform whether speech data is installed. It registers a
 * TtsCheckReceiver for an intent filter, then starts the check activity for a result with request
 * code 4103. Package classes hand the answer back through publishResult. If no activity handles
 * the check intent, the task fails at once with a MediaException of code 3 and is dispatched
 * immediately, so the waiter in TtsManager.checkTtsInstalled is released.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.UiThreadTask;
import fr.pcsoft.wdjava.media.MediaException;

final class TtsCheckInstallTask extends UiThreadTask {
	final Activity activity;
	
	@Override
	protected void work( ) {
		final Intent checkTTSIntent = new Intent( encodedStrings[0] );
		TtsCheckReceiver receiver = new TtsCheckReceiver( this );
		// The receiver is registered before startActivityForResult, so it is already in place
		// while the check activity runs.
		activity.registerReceiver( receiver, new IntentFilter( encodedStrings[2] ));
		try {
			activity.startActivityForResult( checkTTSIntent, 4103 );
		} catch (ActivityNotFoundException e) {
			setException(new MediaException(LocalizedMessages.getMessage(encodedStrings[1]), 3 ));
			dispatchResult( );
		}
	}

	// Transmet le résultat de la tâche depuis les classes du paquetage.
	void publishResult( Object result ) {
		setResult( result );
	}

	TtsCheckInstallTask( Activity _activity ) {
		this.activity = _activity;
	}
	/**
	 * Three strings read by work: index 0 is the check intent action, 1 the message key for the
	 * missing-activity error, 2 the receiver's filter action; all are decoded once when the class
	 * loads.
	 */
	private static final String[] encodedStrings = new String[] {
		decodeString( stringToChars("") ),
		decodeString( stringToChars("") ),
		decodeString( stringToChars("") )
	};
	// Déchiffrement des chaînes de la classe (XOR selon la position).
	private static String decodeString(char [] oChars) {
		// Decodes the array in place: each char is XORed with one of five keys chosen by its index
		// modulo 5, so the key pattern repeats every five characters.
		int nLength = oChars.length;
		for(int nIndex = 0;nLength > nIndex;++nIndex) {
			char value = oChars[nIndex];
			switch(nIndex % 5) {
			case 0 :
			    value ^= 56;
				break;
			case 1 :
			    value ^= 87;
				break;
			case 2 :
			    value ^= 74;
				break;
			case 3 :
			    value ^= 122;
				break;
			default :
			    value ^= 77;
				break;
			}
			oChars[nIndex] = value;
		}
		return new String(oChars).intern();
	}
	private static char[] stringToChars(String sString) {
		char oChars[] = sString.toCharArray();
		// A one-character input gets one extra XOR here before decodeString applies its position
		// key.
		if(oChars.length == 1) {
			oChars[0] ^= 77;
		}
		return oChars;
	}
}
