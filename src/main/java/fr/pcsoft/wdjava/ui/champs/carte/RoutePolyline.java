/*
 * Draws a route as a geodesic polyline on a GoogleMap and can remove it later. Each instance gets
 * a random UUID as its id, and removeFromMap clears that id.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.UUID;

public class RoutePolyline {
	private static final int DEFAULT_WIDTH = 8;
	private static final int DEFAULT_OPACITY = 60;
	private static final int DEFAULT_COLOR = Color.rgb(135, 135, 255);

	private Polyline polyline = null;
	private String polylineId = UUID.randomUUID().toString();

	public void removeFromMap() {
		this.polylineId = null;
		if(this.polyline != null) {
			this.polyline.remove();
			this.polyline = null;
		}
	}

	public String getPolylineId() {
		return this.polylineId;
	}

	RoutePolyline(List<LatLng> path, GoogleMap map, int intColor, int opacity, int width) {
		// A value of -1 selects the default for colour, opacity and width.
		if(intColor == -1) {
			intColor = DEFAULT_COLOR;
		}
		if(opacity == -1) {
			opacity = DEFAULT_OPACITY;
		}
		// Opacity is clamped to 0..100 and scaled to an alpha byte that replaces the colour's own
		// alpha. For example, 50 gives 50 × 2.55 = 127.5, which is truncated to 127.
		opacity = Math.max(0, Math.min(100, opacity));
		int a = (int) (opacity * 2.55);
		if(a < 255) {
			intColor = (a << 24) | (0xFF0000 & intColor) | (0xFF00 & intColor) | (0xFF & intColor);
		}
		if(width == -1) {
			width = DEFAULT_WIDTH;
		}
		width = Math.max(1, width);
		PolylineOptions poly = new PolylineOptions().addAll(path).color(intColor).geodesic(true).width(width);
		// Without a map nothing is drawn, and removeFromMap then only clears the id.
		if(map != null) {
			this.polyline = map.addPolyline(poly);
		}
	}
}
