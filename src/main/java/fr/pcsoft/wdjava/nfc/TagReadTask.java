/*
 * Reads a discovered tag for WDNFCActivity in the background and turns the outcome into the
 * activity's result. onPreExecute shows a status message, doInBackground converts the Tag into a
 * TagNFC, and onPostExecute stores either the tag or an error message in the result intent, clears
 * the activity's task reference and finishes the activity.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.os.AsyncTask;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

class TagReadTask
		extends AsyncTask<Object, Void, TagNFC>
{
	/**
	 * Keys built at class load: 0 names the error message extra, 1 the tag extra, 2 the status
	 * message key.
	 */
	static private final String[] strings;

	static {
		String[] arrstring = new String[3];
		arrstring[0] = TagReadTask.decrypt( TagReadTask.splitChars( "" ) );
		arrstring[1] = TagReadTask.decrypt( TagReadTask.splitChars( "" ) );
		arrstring[2] = TagReadTask.decrypt( TagReadTask.splitChars( "" ) );
		strings = arrstring;
	}

	final WDNFCActivity activity;
	/**
	 * dernière erreur qui s'est produite
	 */
	private NfcException lastError = null;

	TagReadTask( WDNFCActivity activity ) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.showStatus( LocalizedMessages.getMessageFromPrimary( TagReadTask.strings[ 2 ] ) );
	}

	@Override
	protected TagNFC doInBackground( Object... params ) {
		TagNFC tag = null;
		// params[0] must be an android Tag or null; any other type throws ClassCastException.
		Tag tagToRead = ( Tag )params[ 0 ];
		if( null != tagToRead ) {
			try {
				tag = TagNFC.fromTag( tagToRead );
			}
			catch( NfcException e ) {
				this.lastError = e;
				tag = null;
			}
		}
		return tag;
	}

	@Override
	protected void onPostExecute( TagNFC result ) {
		Intent intent = new Intent();
		int code;
		// The result codes are RESULT_OK (-1) with the tag and 2 with a message, matching the
		// values TagResultReceiver distinguishes.
		if( null != result ) {
			code = Activity.RESULT_OK;
			intent.putExtra( TagReadTask.strings[ 1 ], result );
		}
		else {
			code = 2;
			String msg;
			if( null != this.lastError ) {
				msg = this.lastError.getMessage();
			}
			else {
				// A null tag with no recorded error, for example when params[0] was null, still
				// counts as a failure, with an empty message.
				msg = "";
			}
			intent.putExtra( TagReadTask.strings[ 0 ], msg );
		}

		// The task reference is cleared before setResult and finish.
		this.activity.task = null;
		this.activity.setResult( code, intent );
		this.activity.finish();
	}

	TagReadTask( WDNFCActivity activity, EmptyHolder holder ) {
		this( activity );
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
					m = '5';
					break;
				case 1:
					m = 'O';
					break;
				case 2:
					m = 26;
					break;
				case 3:
					m = 4;
					break;
				default:
					m = 52;
					break;
			}
			buffer[ index ] = ( char )( c ^ m );
		}
		return new String( buffer ).intern();
	}

	/**
	 * A one-char input is XORed with 52 here and again with '5' by decrypt at index 0.
	 */
	private static char[] splitChars( String source ) {
		char[] buffer = source.toCharArray();
		if( buffer.length == 1 ) {
			buffer[ 0 ] = ( char )( buffer[ 0 ] ^ 52 );
		}
		return buffer;
	}
}
