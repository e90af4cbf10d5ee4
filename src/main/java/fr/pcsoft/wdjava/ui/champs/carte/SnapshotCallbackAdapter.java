/*
 * Forwards a map snapshot to a WDCallback by wrapping the bitmap in a WDImage and passing it as
 * the only argument.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

/**
 * SnapshotReadyCallback adapter for WDCallback image notifications.
 */
class SnapshotCallbackAdapter implements GoogleMap.SnapshotReadyCallback {

	final WDChampCarteV2 champCarte;
	final WDCallback sourceCallback;

	public void onSnapshotReady(Bitmap bitmap) {
		this.sourceCallback.execute(new WDObjet[] { new WDImage(bitmap) });
	}

	SnapshotCallbackAdapter(WDChampCarteV2 champCarte, WDCallback callback) {
		this.champCarte = champCarte;
		this.sourceCallback = callback;
	}
}
