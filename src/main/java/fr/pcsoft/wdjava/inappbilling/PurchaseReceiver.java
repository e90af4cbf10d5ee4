package fr.pcsoft.wdjava.inappbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

/**
 * Handles one purchase broadcast by forwarding the intent and its response-code extra to
 * InAppBillingManager.handleActivityResult.
 */
final class PurchaseReceiver extends BroadcastReceiver
{
	private static final String REPONSECODE_EXTRA = decode( toChars( "")); //$NON-NLS-1$

	@Override
	public void onReceive( Context pContext, Intent pIntent)
	{
		try
		{
			// A missing extra reads as 0.
			InAppBillingManager.handleActivityResult( pIntent, pIntent.getIntExtra( REPONSECODE_EXTRA, 0));
		}
		finally
		{
			// Unregistering in finally stops this receiver after its first broadcast, even when
			// the handler throws. Later broadcasts therefore need a newly registered receiver.
			ApplicationRuntime.getInstance().getContext().unregisterReceiver( this);
		}
	}

	private static char[] toChars( final String pString) {

		char[] rgc = pString.toCharArray();
		if( rgc.length == 1) {
			rgc[0] = (char)((int)rgc[0] ^ 64);
		}
		return rgc;
	}

	/**
	 * One-character literals are XORed with 64 first. decode then XORs by index modulo 5 with 44,
	 * 92, 106, 50 and 64.
	 */
	private static String decode( final char[] pDecodeEntree) {

		int i = 0;
		final int nLength = pDecodeEntree.length;
		for( ; nLength > i; ++i) {
			pDecodeEntree[i] = (char)((int)pDecodeEntree[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? (64) : (50)) : (106)) : (92)) : (44)));
		}
		return new String( pDecodeEntree).intern();
	}


}
