/*
 * List of route points that can also carry an exception. Success only means no error was set, even
 * if the list is empty.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;

class RouteResult extends LinkedList<LatLng> {
	private Exception error = null;

	public final Exception getError() {
		return this.error;
	}

	public final void setError(Exception error) {
		this.error = error;
	}

	public final boolean isSuccess() {
		return this.error == null;
	}
}
