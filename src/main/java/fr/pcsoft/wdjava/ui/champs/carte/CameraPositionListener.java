/*
 * Reports moves of the camera target to the champ by comparing each new target with the last one
 * seen. The first change only records a position. Later changes dispatch only when the target
 * really differs, so a zoom-only or tilt-only change stays silent.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Listener used to notify the champ when the camera target changes
 */
class CameraPositionListener implements GoogleMap.OnCameraChangeListener {
	final WDChampCarteV2 champCarte;

	private LatLng m_lastPos;

	public void onCameraChange(CameraPosition position) {
		if(this.m_lastPos != null && !position.target.equals(this.m_lastPos)) {
			this.champCarte.dispatchChangementPosition();
		}
		this.m_lastPos = position.target;
	}

	CameraPositionListener(WDChampCarteV2 champCarte) {
		this.champCarte = champCarte;
		this.m_lastPos = null;
	}
}
