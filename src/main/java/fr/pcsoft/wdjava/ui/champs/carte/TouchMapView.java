/*
 * MapView that lets the champ watch touch events and delays map creation until the view is
 * attached to a window.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

/**
 * MapView that notifies the champCarte of touch events.
 */
class TouchMapView extends MapView {
	final WDChampCarteV2 champCarte;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The map handles the event first, then the champ's onTouch is told about it; the return
		// value still comes from the map.
		boolean handled = super.dispatchTouchEvent(ev);
		this.champCarte.onTouch(this.champCarte.mapView, ev);
		return handled;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onCreate(null) runs at most once, and only when options are set, no GoogleMap exists yet
		// and mapViewCreated is false. The flag is set right after, so later reattachments skip
		// this step.
		if (this.champCarte.mapOptions != null && this.champCarte.mapView != null && this.champCarte.googleMap == null && !this.champCarte.mapViewCreated) {
			this.champCarte.mapView.onCreate(null);
			this.champCarte.mapViewCreated = true;
		}
	}

	TouchMapView(WDChampCarteV2 champCarte, Context context, GoogleMapOptions mapOptions) {
		super(context, mapOptions);
		this.champCarte = champCarte;
	}
}
