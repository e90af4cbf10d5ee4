/*
 * Broadcast receiver that, on every intent it is registered for, makes its owning WDTelemetrieImpl
 * re-read the active network and send its type.
 */
package fr.pcsoft.wdjava.tlm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {

	private final WDTelemetrieImpl owner;

	/**
	 * @param telemetrie 
	 */
	NetworkChangeReceiver(final WDTelemetrieImpl telemetrie) {
		this.owner = telemetrie;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		owner.reportNetworkType();
	}

}
