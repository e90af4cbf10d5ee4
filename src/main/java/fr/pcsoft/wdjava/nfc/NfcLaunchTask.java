/*
 * Starts the NFC activity for sending or reading a tag and reports the outcome asynchronously.
 * work checks that NFC is ready, registers an NfcStatusReceiver for the status broadcast, then
 * launches WDNFCActivity for a result. The receiver records any failure through the fail methods,
 * unregisters itself and calls dispatchResult. setFinished then hands the callback an integer
 * code: 1 by default, or the code of the recorded NfcException.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

final class NfcLaunchTask
		extends AsyncOperation<Void>
{
	/**
	 * Intent keys built at class load: index 0 names the mode extra, 1 the status broadcast
	 * action, 2 the tag extra.
	 */
	static private final String[] strings;

	static {
		String[] arrstring = new String[3];
		arrstring[0] = NfcLaunchTask.decodeString( NfcLaunchTask.stringToChars( "" ) );
		arrstring[1] = NfcLaunchTask.decodeString( NfcLaunchTask.stringToChars( "" ) );
		arrstring[2] = NfcLaunchTask.decodeString( NfcLaunchTask.stringToChars( "" ) );
		strings = arrstring;
	}

	/**
	 * l'activité
	 */
	final Activity activiteEnCours;
	/**
	 * mode d'envoi ou de réception
	 */
	final boolean bEnvoi;
	/**
	 * tag transmis à l'activité NFC
	 */
	final TagNFC tag;

	/**
	 * Lance l'activité NFC en envoi ou en réception
	 */
	@Override
	protected void work() {
		// Created before the readiness check, so if that check fails the receiver is never
		// registered and nothing has to be unregistered.
		NfcStatusReceiver receiver = new NfcStatusReceiver( this );

		//vérification de la disponibilité du NFC
		try {
			WDNFCManager.checkNfcReady();
		}
		catch( NfcException e ) {
			postException( e );
			return;
		}

		//écoute du statut renvoyé pendant l'opération
		this.activiteEnCours.registerReceiver( receiver, new IntentFilter( strings[ 1 ] ) );

		//lancement de l'activité de gestion du NFC en lecture ou écriture
		Intent intent = WDNFCActivity.creerIntent( this.activiteEnCours );
		// Mode 3 is passed when sending and 2 when reading.
		intent.putExtra( strings[ 0 ], this.bEnvoi ? 3 : 2 );
		intent.putExtra( strings[ 2 ], this.tag );
		// 4105 is the request code under which the activity result comes back to activiteEnCours.
		this.activiteEnCours.startActivityForResult( intent, 4105 );
	}

	/**
	 * All three fail methods store the exception on the task the same way; the received status
	 * only decides which one is called.
	 */
	static void failWithError( NfcLaunchTask task, Exception e ) {
		task.setException( e );
	}

	static void failUnavailable( NfcLaunchTask task, Exception e ) {
		task.setException( e );
	}

	static void failDisabled( NfcLaunchTask task, Exception e ) {
		task.setException( e );
	}

	NfcLaunchTask( Activity activity, boolean send, TagNFC tag ) {
		super();
		this.activiteEnCours = activity;
		this.bEnvoi = send;
		this.tag = tag;
	}

	/**
	 * XORs each char in place with a key chosen by index % 5 (for example index 7 gives 7 % 5 = 2,
	 * key 79), then returns the interned result.
	 */
	static private String decodeString( char[] buffer ) {
		int size = buffer.length;
		int index = 0;
		for( ; size > index; ++index ) {
			char c = buffer[ index ];
			char m;
			switch( index % 5 ) {
				case 0:
					m = 7;
					break;
				case 1:
					m = 8;
					break;
				case 2:
					m = 79;
					break;
				case 3:
					m = 76;
					break;
				default:
					m = 44;
					break;
			}
			buffer[ index ] = ( char )( c ^ m );
		}
		return new String( buffer ).intern();
	}

	/**
	 * A one-char input gets an extra XOR with 44 here, on top of the XOR with 7 that decodeString
	 * applies at index 0.
	 */
	private static char[] stringToChars( String source ) {
		char[] buffer = source.toCharArray();
		if( buffer.length == 1 ) {
			buffer[ 0 ] = ( char )( buffer[ 0 ] ^ 44 );
		}
		return buffer;
	}

	/**
	 * Only an NfcException changes the code and is passed to the error manager; any other
	 * exception still yields code 1 and is not reported.
	 */
	@Override
	protected void setFinished() {
		super.setFinished();
		WDCallback callback = this.getCallback();
		if( null != callback ) {
			//récupération du code d'erreur éventuel
			int iCode = 1;
			if( this.hasException() ) {
				Exception e = this.getException();
				if( e instanceof NfcException ) {
					NfcException m = ( NfcException )e;
					iCode = m.getCode();
					WDErreurManager.traiterException( WDAppelContexte.getContexte(), m );
				}
			}
			callback.execute( new WDObjet[] { WDCallback.forceAsync( iCode ) } );
		}
	}
}
