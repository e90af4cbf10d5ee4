/*
 * Bridges the end of a map camera animation to a WDCallback. Both finish and cancel clear the
 * champ's animationInProgress flag before calling back, so the flag drops even when no callback
 * was given. The callback receives one boolean: true on finish, false on cancel.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import com.google.android.gms.maps.GoogleMap;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

/**
 * CancelableCallback adapter for WDCallback animation notifications.
 */
class AnimationCallbackAdapter implements GoogleMap.CancelableCallback {

	final WDChampCarteV2 champCarte;
	final WDCallback sourceCallback;

	@Override
	public void onFinish() {
		this.champCarte.animationInProgress = false;
		if(this.sourceCallback != null) {
			this.sourceCallback.execute(new WDObjet[] { new WDBooleen(true) });
		}
	}

	@Override
	public void onCancel() {
		this.champCarte.animationInProgress = false;
		if(this.sourceCallback != null) {
			this.sourceCallback.execute(new WDObjet[] { new WDBooleen(false) });
		}
	}

	AnimationCallbackAdapter(WDChampCarteV2 champCarte, WDCallback callback) {
		this.champCarte = champCarte;
		this.sourceCallback = callback;
	}
}
