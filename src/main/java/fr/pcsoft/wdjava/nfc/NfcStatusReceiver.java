/*
 * Receives the status broadcast of an NFC operation started by NfcLaunchTask. The status extra
 * selects which failure, if any, is stored on the task; afterwards the receiver unregisters itself
 * from the task's activity and completes the task through dispatchResult.
 */
package fr.pcsoft.wdjava.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

class NfcStatusReceiver
		extends BroadcastReceiver
{
	/**
	 * Keys built at class load: 0 and 3 are localized message keys, 1, 2 and 4 are intent extra
	 * names.
	 */
	static private final String[] strings;

	static {
		String[] arrstring = new String[5];
		arrstring[0] = NfcStatusReceiver.decrypt( NfcStatusReceiver.splitChars( "" ) );
		arrstring[1] = NfcStatusReceiver.decrypt( NfcStatusReceiver.splitChars( "" ) );
		arrstring[2] = NfcStatusReceiver.decrypt( NfcStatusReceiver.splitChars( "" ) );
		arrstring[3] = NfcStatusReceiver.decrypt( NfcStatusReceiver.splitChars( "" ) );
		arrstring[4] = NfcStatusReceiver.decrypt( NfcStatusReceiver.splitChars( "" ) );
		strings = arrstring;
	}

	final NfcLaunchTask launchTask;

	NfcStatusReceiver( NfcLaunchTask task ) {
		super();
		this.launchTask = task;
	}

	/**
	 * Réception du statut : signale l'erreur éventuelle, puis libère le récepteur et termine l'opération
	 */
	@Override
	public void onReceive( Context context, Intent intent ) {
		try {
			// A missing status extra defaults to 0 and so is handled as NFC disabled.
			int iExtra = intent.getIntExtra( NfcStatusReceiver.strings[ 4 ], 0 );
			// Values other than 0, 1 and 3 store no exception, so NfcLaunchTask.setFinished
			// reports code 1.
			switch( iExtra ) {
				case 0:
					NfcLaunchTask.failDisabled( this.launchTask, new NfcException( LocalizedMessages.getMessage( NfcStatusReceiver.strings[ 0 ] ), -10 ) );
					break;
				case 1:
					NfcLaunchTask.failUnavailable( this.launchTask, new NfcException( LocalizedMessages.getMessage( NfcStatusReceiver.strings[ 3 ] ), -11 ) );
					break;
				case 3:
					// Both the message and the code come from the intent; a missing code extra
					// yields 0.
					NfcLaunchTask.failWithError( this.launchTask, new NfcException( intent.getStringExtra( NfcStatusReceiver.strings[ 2 ] ), intent.getIntExtra( NfcStatusReceiver.strings[ 1 ], 0 ) ) );
					break;
			}
		}
		finally {
			// Runs in finally so that, even if building an exception throws, the receiver is
			// unregistered and the task still completes.
			this.launchTask.activiteEnCours.unregisterReceiver( this );
			this.launchTask.dispatchResult();
		}
	}

	/**
	 * Same in-place XOR scheme as NfcLaunchTask, with its own five keys cycled by index % 5.
	 */
	static private String decrypt( char[] buffer ) {
		int size = buffer.length;
		int index = 0;
		for( ; size > index; ++index ) {
			char c = buffer[ index ];
			char m;
			switch( index % 5 ) {
				case 0:
					m = '{';
					break;
				case 1:
					m = 22;
					break;
				case 2:
					m = 56;
					break;
				case 3:
					m = 'c';
					break;
				default:
					m = 'Z';
					break;
			}
			buffer[ index ] = ( char )( c ^ m );
		}
		return new String( buffer ).intern();
	}

	/**
	 * A one-char input is XORed with 'Z' first, then again with '{' by decrypt at index 0.
	 */
	private static char[] splitChars( String source ) {
		char[] buffer = source.toCharArray();
		if( buffer.length == 1 ) {
			buffer[ 0 ] = ( char )( buffer[ 0 ] ^ 'Z' );
		}
		return buffer;
	}
}
