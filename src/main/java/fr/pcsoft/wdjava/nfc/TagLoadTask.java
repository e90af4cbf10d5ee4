/*
 * Converts an android Tag into a TagNFC off the UI thread and then notifies the listener:
 * handleError when the conversion threw, otherwise handleTag.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.Tag;
import android.os.AsyncTask;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

class TagLoadTask
		extends AsyncTask<Tag, Void, TagNFC>
{
	/**
	 * l'écouteur utilisé pour les notifications
	 */
	final NfcActivityListener listener;
	/**
	 * dernière erreur qui s'est produite
	 */
	private NfcException lastError = null;

	TagLoadTask( NfcActivityListener listener ) {
		super();
		this.listener = listener;
	}

	@Override
	protected TagNFC doInBackground( Tag... params ) {
		// Only params[0] is read; an empty argument list throws ArrayIndexOutOfBoundsException,
		// and a null tag returns null without setting an error.
		TagNFC tag = null;
		Tag tagToRead = params[ 0 ];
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
		// lastError is written in doInBackground and read here; AsyncTask makes the background
		// writes visible to onPostExecute, and since a task runs once the field never carries
		// over. handleTag can receive null when the input tag was null.
		if( null != this.lastError )
			this.listener.handleError( this.lastError );
		else
			this.listener.handleTag( result );
	}
}
