/*
 * Closes the activity held by an NdefPushCallback with RESULT_OK, unless it is already finishing;
 * NdefPushCallback posts this runnable on the UI thread.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;

class FinishActivityRunnable
		implements Runnable
{
	final NdefPushCallback callback;

	@Override
	public void run() {
		if( !this.callback.activite.isFinishing() ) {
			this.callback.activite.setResult( Activity.RESULT_OK );
			this.callback.activite.finish();
		}
	}

	FinishActivityRunnable( NdefPushCallback callback ) {
		super();
		this.callback = callback;
	}
}
