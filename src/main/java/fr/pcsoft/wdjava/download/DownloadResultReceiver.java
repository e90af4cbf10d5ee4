/*
 * One-shot broadcast receiver that passes each intent to WDDownloadManager.handleDownloadIntent,
 * then unregisters itself even when handling throws.
 */
package fr.pcsoft.wdjava.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadResultReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		try {
			WDDownloadManager.handleDownloadIntent(ctx, intent);
		} finally {
			ctx.unregisterReceiver(this);
		}
	}

}
