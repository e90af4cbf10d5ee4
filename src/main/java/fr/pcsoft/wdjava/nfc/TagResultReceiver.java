/*
 * Receives the read result broadcast for an NfcReadTask. The error extra selects between
 * delivering the read tag and recording one of three failures; the receiver then unregisters
 * itself from the task's activity and completes the task with dispatchResult, whatever the
 * outcome.
 */
package fr.pcsoft.wdjava.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

class TagResultReceiver
		extends BroadcastReceiver
{
	/**
	 * Keys built at class load: 0, 1, 3 and 5 are intent extra names, 2 and 4 localized message
	 * keys.
	 */
	static private final String[] strings;

	static {
		String[] arrstring = new String[6];
		arrstring[0] = TagResultReceiver.decrypt( TagResultReceiver.splitChars( "" ) );
		arrstring[1] = TagResultReceiver.decrypt( TagResultReceiver.splitChars( "" ) );
		arrstring[2] = TagResultReceiver.decrypt( TagResultReceiver.splitChars( "" ) );
		arrstring[3] = TagResultReceiver.decrypt( TagResultReceiver.splitChars( "" ) );
		arrstring[4] = TagResultReceiver.decrypt( TagResultReceiver.splitChars( "" ) );
		arrstring[5] = TagResultReceiver.decrypt( TagResultReceiver.splitChars( "" ) );
		strings = arrstring;
	}

	/**
	 * la tâche de lecture
	 */
	final NfcReadTask readTask;

	TagResultReceiver( NfcReadTask task ) {
		super();
		this.readTask = task;
	}

	/**
	 * Réception du résultat : transmet le tag lu ou l'erreur, puis libère le récepteur et termine l'opération
	 */
	@Override
	public void onReceive( Context context, Intent intent ) {
		try {
			// A missing error extra defaults to 0 and is treated as NFC disabled rather than as
			// success.
			int iErreur = intent.getIntExtra( TagResultReceiver.strings[ 3 ], 0 );
			switch( iErreur ) {
				case -1:
					//lecture réussie
					NfcReadTask.deliverTag( this.readTask, ( TagNFC )intent.getParcelableExtra( TagResultReceiver.strings[ 1 ] ) );
					break;
				case 0:
					NfcReadTask.failDisabled( this.readTask, new NfcException( LocalizedMessages.getMessage( TagResultReceiver.strings[ 2 ] ), -10 ) );
					break;
				case 1:
					// Unlike the other failures, this exception is built without an explicit code.
					NfcReadTask.failUnavailable( this.readTask, new NfcException( LocalizedMessages.getMessage( TagResultReceiver.strings[ 4 ] ) ) );
					break;
				case 2:
					//erreur transmise par l'activité
					NfcReadTask.failWithError( this.readTask, new NfcException( intent.getStringExtra( TagResultReceiver.strings[ 0 ] ), intent.getIntExtra( TagResultReceiver.strings[ 5 ], 0 ) ) );
					// Values outside -1 to 2 deliver nothing and record no error before the task
					// is completed.
					break;
			}
		}
		finally {
			// In finally, so a throw while reading extras still unregisters the receiver and
			// completes the task.
			this.readTask.activiteEnCours.unregisterReceiver( this );
			this.readTask.dispatchResult();
		}
	}

	/**
	 * In-place XOR of each char with one of five keys chosen by index % 5, returning the interned
	 * string.
	 */
	static private String decrypt( char[] buffer ) {
		int size = buffer.length;
		int index = 0;
		for( ; size > index; ++index ) {
			char c = buffer[ index ];
			char m;
			switch( index % 5 ) {
				case 0:
					m = '\"';
					break;
				case 1:
					m = 'x';
					break;
				case 2:
					m = '7';
					break;
				case 3:
					m = ')';
					break;
				default:
					m = 'I';
					break;
			}
			buffer[ index ] = ( char )( c ^ m );
		}
		return new String( buffer ).intern();
	}

	/**
	 * A one-char input is XORed with 'I' here and again with '"' by decrypt at index 0.
	 */
	private static char[] splitChars( String source ) {
		char[] buffer = source.toCharArray();
		if( buffer.length == 1 ) {
			buffer[ 0 ] = ( char )( buffer[ 0 ] ^ 'I' );
		}
		return buffer;
	}
}
