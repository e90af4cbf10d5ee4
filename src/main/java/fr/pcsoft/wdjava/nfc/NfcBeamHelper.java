package fr.pcsoft.wdjava.nfc;

import android.nfc.NfcAdapter;

/**
 * Gestion du beam NFC
 */
public class NfcBeamHelper
		extends WDNFCManager
{
	public final static void enableBeam( NfcAdapter adapter, TagNFC tag, WDNFCActivity activity ) {
		// Callback du push android-beam
		adapter.setOnNdefPushCompleteCallback( new NdefPushCallback( activity ), activity );
		// le message à envoyer
		adapter.setNdefPushMessageCallback( new NdefMessageProvider( activity, tag ), activity );
	}
}
