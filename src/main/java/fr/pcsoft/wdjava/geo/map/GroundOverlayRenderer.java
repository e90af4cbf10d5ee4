/*
 * Draws a WDCarteImage as a Google Maps ground overlay and keeps that overlay in step with the
 * item. The constructor builds GroundOverlayOptions from the item's position, size, visibility,
 * z-index, bitmap, bearing, anchor and opacity, adds the overlay to the map and tags it with the
 * item's key. update pushes the same values onto the existing overlay, clear drops the reference,
 * and removeFromMap takes the overlay off the map. validate raises an error when the width is 0 or
 * the bitmap is missing.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

final class GroundOverlayRenderer extends MapItemRenderer<WDCarteImage> {
	private GroundOverlay overlay;

	@Override
	public void validate(WDCarteImage pOverlay) {
		// A width of 0 is rejected but a height of 0 is allowed. In that case only the width is
		// passed, and the Maps API derives the height from the image's aspect ratio.
		if(pOverlay.width == 0)//attention la hauteur peut être seule à 0
			WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[2]));
		if(pOverlay.bitmap == null)
			WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[1]));
	}

	GroundOverlayRenderer(GoogleMap pMap, WDCarteImage pOverlay) {
		super(pMap, pOverlay);
		GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions();
		if(pOverlay.height==0)//hauteur nulle : seule la largeur est imposée
			groundOverlayOptions.position(pOverlay.getGeoPosition().toLatLng(), pOverlay.width);
		else
			groundOverlayOptions.position(pOverlay.getGeoPosition().toLatLng(), pOverlay.width, pOverlay.height);
		
		groundOverlayOptions.visible(pOverlay.visible);
		groundOverlayOptions.zIndex(pOverlay.zIndex);
		// The overlay receives clicks only when the item has a callback.
		groundOverlayOptions.clickable(pOverlay.callback!=null);
		groundOverlayOptions.image(BitmapDescriptorFactory.fromBitmap(pOverlay.bitmap));
		groundOverlayOptions.bearing(pOverlay.bearing);
		// The horizontal and vertical anchor fractions both come from the same alignment code,
		// through the base class helpers getFillFactor and getStrokeFactor.
		groundOverlayOptions.anchor(getFillFactor(pOverlay.alignment), getStrokeFactor(pOverlay.alignment));

		// Opacity is a percentage, while the Maps API expects transparency between 0 and 1. An
		// opacity of 100 gives 0 (fully opaque), and 25 gives 0.75.
		groundOverlayOptions.transparency(1f-pOverlay.opacity/100f);
		overlay = pMap.addGroundOverlay(groundOverlayOptions);
		// The tag stores the item's key so the overlay can be matched back to its item.
		overlay.setTag(pOverlay.getKey());
	}
	@Override
	public void update(WDCarteImage pOverlay, WDChampCarteV2 pCarte) {
		// Asserts on the item's key against the tag stored at construction, before anything on the
		// overlay changes.
		AssertChecks.assertStringNotEqual(pOverlay.getKey(), overlay.getTag().toString(), encodedStrings[0]);
		super.update(pOverlay, pCarte);
		overlay.setPosition(pOverlay.getGeoPosition().toLatLng());
		// Same height-0 rule as in the constructor: only the width is imposed.
		if(pOverlay.height==0)//hauteur nulle : seule la largeur est imposée
			overlay.setDimensions(pOverlay.width);
		else
			overlay.setDimensions(pOverlay.width,pOverlay.height);
				
		overlay.setClickable(pOverlay.callback!=null);
		overlay.setVisible(pOverlay.visible);
		// A new BitmapDescriptor is created from the bitmap on every update.
		overlay.setImage(BitmapDescriptorFactory.fromBitmap(pOverlay.bitmap));
		overlay.setZIndex(pOverlay.zIndex);
		overlay.setBearing(pOverlay.bearing);
		overlay.setTransparency(1f-pOverlay.opacity/100f);
	}
	@Override
	public void clear() {
		super.clear();
		// After clear, the overlay field is null, so update and removeFromMap must not be called
		// on this renderer again.
		overlay = null;
	}
	@Override
	public void removeFromMap(WDChampCarteV2 pCarteV2) {
		overlay.remove();		
	}
	private static final String[] encodedStrings = {
		decode(prepareChars("")),
		decode(prepareChars("")),
		decode(prepareChars(""))};

	/**
	 * Each character is XOR-ed with one of five values chosen by its index modulo 5, and the
	 * result is interned.
	 */
	private static String decode(char[] s){

		int keyLen = s.length;
		char key,decoded;
		for(int i=0;i<keyLen;i++) {
			key = s[i];
			switch(i%5) {
				case 0:decoded = (char)(109^key);break;
				case 1:decoded = (char)(72^key);break;
				case 2:decoded = (char)(113^key);break;
				case 3:decoded = (char)(66^key);break;
				default:decoded = (char)(74^key);
			}
			s[i] = decoded;
		}
		return new String(s).intern();
		
	}
	/**
	 * A one-character array gets an extra XOR with 74 before decode runs.
	 */
	private static char[] prepareChars(String s) {
		char[] cs = s.toCharArray();
		if(cs.length==1)
			cs[0]^=74;//masque supplémentaire des chaînes de moins de deux caractères
		return cs;
	}

}
