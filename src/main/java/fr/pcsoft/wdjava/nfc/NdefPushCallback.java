package fr.pcsoft.wdjava.nfc;

import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

/**
 * classe de callback pour la fin de l'envoi par beam
 */
final class NdefPushCallback
		implements NfcAdapter.OnNdefPushCompleteCallback
{
	/**
	 * l'activité qui traite le beam
	 */
	final WDNFCActivity activite;

	NdefPushCallback( WDNFCActivity activity ) {
		super();
		this.activite = activity;
	}

	@Override
	public void onNdefPushComplete( NfcEvent event ) {
		//effectuée sur le thread UI
		this.activite.runOnUiThread( new FinishActivityRunnable( this ) );
	}
}
