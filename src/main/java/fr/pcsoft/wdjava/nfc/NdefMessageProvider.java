package fr.pcsoft.wdjava.nfc;

import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

/**
 * Fournit au beam NFC le message NDEF du tag à envoyer.
 */
final class NdefMessageProvider
		implements NfcAdapter.CreateNdefMessageCallback
{
	final WDNFCActivity activite;
	final WDNFCManager.TagNFC tag;

	NdefMessageProvider( WDNFCActivity activity, WDNFCManager.TagNFC tag ) {
		super();
		this.activite = activity;
		this.tag = tag;
	}

	@Override
	public NdefMessage createNdefMessage( NfcEvent event ) {
		return this.tag.toNdefMessage();
	}
}
