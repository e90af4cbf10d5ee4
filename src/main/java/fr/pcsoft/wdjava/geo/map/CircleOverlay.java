/*
 * Draws one circle element on a Google map and keeps it in step with its model. The base
 * constructor validates the element through bindModel and stores a clone; this constructor then
 * turns the element and its style into CircleOptions, adds the circle and tags it with the element
 * key. update revalidates, recopies the model and pushes every attribute onto the existing circle
 * instead of recreating it.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

final class CircleOverlay extends MapOverlay<WDCarteCercle> {
	
	/**
	 * Built once at class load through toXorChars and decodeString. Index 0 labels the key check
	 * in update, and index 1 is the message raised when the centre is missing.
	 */
	private static final String[] cachedStrings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};// FIN DES CHAINES STATIQUES
	
	private Circle circle;
	
	@Override
	public void bindModel(WDCarteCercle model) {
		// Called from the base constructor and from every update, so an element without a centre
		// is rejected before any map call reads getCentre().
		if (model.centre == null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(cachedStrings[1], new String[0]));
		}
	}
	
	CircleOverlay(GoogleMap map, WDCarteCercle wdOverlay) {
		super(map, wdOverlay);
		
		final CircleOptions options = new CircleOptions();
		options.center(wdOverlay.getCentre().toLatLng());
		// A negative radius is clamped, e.g. rayon -5 gives a radius of 0.
		options.radius(Math.max(wdOverlay.rayon,0));
		options.visible(wdOverlay.visible);
		options.zIndex(wdOverlay.altitude);
		// Only an element with a callback receives map clicks.
		options.clickable(wdOverlay.callback != null);
		final DashPattern style = wdOverlay.getStyle();
		options.fillColor(style.primaryColor);
		options.strokePattern(style.createPattern());
		options.strokeColor(style.secondaryColor);
		options.strokeWidth(style.width);
		circle = map.addCircle(options);
		// The key tag lets update check that it is refreshing the circle built for the same
		// element.
		circle.setTag(wdOverlay.getKey());
	}
	
	@Override
	public void removeFromMap(WDChampCarteV2 wdChampCarte) {		
		// Uses the circle field, which clear sets to null, so the circle has to be removed from
		// the map before clear is called.
		circle.remove();
	}
	
	@Override
	public void clear() {
		super.clear();
		circle = null;
	}

	@Override
	public void update(WDCarteCercle element, WDChampCarteV2 champCarte) {
		AssertChecks.assertSame(element.getKey(), circle.getTag().toString(), cachedStrings[0]);
		
		// Revalidates and replaces the stored clone before the circle is touched, so an element
		// rejected by bindModel is caught first.
		super.update(element, champCarte);
		circle.setCenter(element.getCentre().toLatLng());
		circle.setRadius(Math.max(0, element.rayon));
		circle.setClickable(element.callback != null);
		circle.setVisible(element.visible);
		circle.setZIndex(element.altitude);
		final DashPattern style = element.getStyle();
		circle.setFillColor(style.primaryColor);
		circle.setStrokeColor(style.secondaryColor);
		circle.setStrokeWidth(style.width);
		circle.setStrokePattern(style.createPattern());		
	}

	private static final char[] toXorChars(String s) {
		char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x12;
		}
		return charArray;
	}

	private static final String decodeString(char[] charArray) {
		int len = charArray.length;

		// Each character is XORed with a key chosen by its position modulo 5, so the keys repeat
		// every five characters. The result is interned.
		for (int i = 0; len > i; i++) {
			char c = charArray[i];

			switch (i % 5) {
			default:
			case 4:
				c = (char) (c ^ 0x12); // 18
				break;
			case 3:
				c = (char) (c ^ 0x25); // 37
				break;
			case 2:
				c = (char) (c ^ 0x3F); // 63
				break;
			case 1:
				c = (char) (c ^ 0x1); // 1
				break;
			case 0:
				c = (char) (c ^ 0x25); // 37
				break;
			}

			charArray[i] = c;

		}// FIN DE LA BOUCLE SUR TOUS LES CARACTERES.

		return new String(charArray).intern();
	}
}
