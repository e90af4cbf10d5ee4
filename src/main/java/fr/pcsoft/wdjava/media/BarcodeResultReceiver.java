/*
 * Receives the broadcast that carries a barcode scan outcome and passes it to its
 * BarcodeScanRequest. A RESULT_OK code yields a WDCodeBarres built from the format-name and
 * content extras. Any other code yields a localized MediaException.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

class BarcodeResultReceiver extends BroadcastReceiver
{
	final BarcodeScanRequest owner;

	private static final String[] encodedStrings = new String[]
	{
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
	};

	BarcodeResultReceiver(BarcodeScanRequest owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// A missing result extra reads as 0, which is not RESULT_OK (-1), so it is treated as
			// a failure.
			if (intent.getIntExtra(encodedStrings[1], 0) == Activity.RESULT_OK)
			{
				WDCodeBarres barres = new WDCodeBarres(BarcodeUtils.codeFromFormatName(intent.getStringExtra(encodedStrings[3])), intent.getStringExtra(encodedStrings[0]));
				BarcodeScanRequest.deliverResult(owner, barres);
			}
			else
			{
				BarcodeScanRequest.deliverError(owner, new MediaException(LocalizedMessages.getMessage(encodedStrings[2], new String[0])));
			}
		}
		finally
		{
			// This sits in finally so the receiver is detached and the request finished even if
			// building or delivering the result throws.
			owner.activiteEnCours.unregisterReceiver(this);
			owner.finish();
		}
	}

	private static String decodeString(char[] p)
	{
		int u = p.length;
		for (int i = 0; u > i; i++) p[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 3 : 51) : 0x56) : 0x57) : 0x4b);
		return new String(p).intern();
	}

	private static char[] toCharArray(String s)
	{
		char[] tab = s.toCharArray();
		if (tab.length == 1) tab[0] ^= 3;
		return tab;
	}
}
