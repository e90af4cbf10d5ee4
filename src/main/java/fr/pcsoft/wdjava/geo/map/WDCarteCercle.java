/*
 * Models a circle drawn on a map control: a centre position and a radius, along with the styling
 * it inherits from StyledMapElement. Reads and writes of properties go through
 * CerclePropertyIndex, which maps each property's ordinal to a case here (1 for the centre, 2 for
 * the radius) or hands it to the parent class. getClone builds a fresh instance and fills it
 * through setValeur. createRenderer passes this element to a CircleOverlay built on the control's
 * map.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

@ClassAlias(name="CarteCercle")
public class WDCarteCercle
		extends StyledMapElement {
	/**
	 * Message keys: indexes 0 and 1 build the wrong-type error in setCentre, and index 2 gives the
	 * type name.
	 */
	private static final String[] libelles = new String[] {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };
	public static final EWDPropriete[] proprietes = new EWDPropriete[] {
			EWDPropriete.PROP_NOM, EWDPropriete.PROP_CENTRE,
			EWDPropriete.PROP_RAYON, EWDPropriete.PROP_DESCRIPTION,
			EWDPropriete.PROP_VISIBLE, EWDPropriete.PROP_ACTIONCLIC,
			EWDPropriete.PROP_COULEURTRAIT, EWDPropriete.PROP_COULEURFOND,
			EWDPropriete.PROP_TRAIT, EWDPropriete.PROP_EPAISSEUR,
			EWDPropriete.PROP_ALTITUDE };
	public static final ObjetFactory<WDCarteCercle> CREATOR =
			new CercleAllocator();
	/**
	 * Stays null until getCentre, setCentre or a copy supplies a position.
	 */
	WDGeoPosition centre = null;
	double rayon;

	@Override
	public WDObjet getClone() {
		WDCarteCercle localWDCarteCercle = new WDCarteCercle();
		localWDCarteCercle.setValeur(this);
		return localWDCarteCercle;
	}

	@Override
	protected int getTypeId() {
		return 2084;
	}

	@Override
	protected void reset() {
		super.reset();
		// After the parent resets shared state, the radius returns to 100; the centre is left
		// untouched.
		this.rayon = 100.0D;
	}

	@Override
	protected <T extends MapElement> void copyFrom(T paramT) {
		super.copyFrom(paramT);
		WDCarteCercle localWDCarteCercle = paramT.checkType(WDCarteCercle.class);
		if (localWDCarteCercle != null) {
			// The source centre is cloned, so the two circles never share one position object.
			this.centre = (localWDCarteCercle.centre != null ? (WDGeoPosition)localWDCarteCercle.centre.getClone() : null);
			this.rayon = localWDCarteCercle.rayon;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete paramEWDPropriete) {
		WDObjet localWDObjet;
		switch (CerclePropertyIndex.cerclePropertyIndex[paramEWDPropriete.ordinal()]) {
			default:
				localWDObjet = super.getProp(paramEWDPropriete);
				break;
			case 1:
				localWDObjet = getCentre();
				break;
			case 2:
				// A new real is built from the radius on each read, so changing the returned
				// object does not resize the circle.
				localWDObjet = new fr.pcsoft.wdjava.core.types.WDReel(this.rayon);
		}
		return localWDObjet;
	}

	@Override
	public void setProp(EWDPropriete paramEWDPropriete, WDObjet paramWDObjet) {
		switch (CerclePropertyIndex.cerclePropertyIndex[paramEWDPropriete.ordinal()]) {
			default:
				super.setProp(paramEWDPropriete, paramWDObjet);
				break;
			case 1:
				setCentre(paramWDObjet);
				break;
			case 2:
				// The value is read through getInt, so this path only sets whole-number radii,
				// although the field and getProp use a double.
				setRayon(paramWDObjet.getInt());
		}
	}

	@Override
	public void setPropInt(EWDPropriete paramEWDPropriete, int paramInt) {
		switch (CerclePropertyIndex.cerclePropertyIndex[paramEWDPropriete.ordinal()]) {
			default:
				super.setPropInt(paramEWDPropriete, paramInt);
				break;
			case 2:
				setRayon(paramInt);
		}
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return proprietes;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(libelles[2], new String[0]);
	}

	@Override
	public void release() {
		super.release();
	}

	private void setCentre(WDObjet paramWDObjet) {
		WDGeoPosition localWDGeoPosition = paramWDObjet.checkType(WDGeoPosition.class);
		// A value that is not a position signals an error and leaves the centre unchanged. The
		// first valid assignment stores a clone; later ones copy into the existing object, so a
		// reference obtained from getCentre stays live.
		if (localWDGeoPosition == null)
			WDErreurManager.signalerErreur(LocalizedMessages.getMessage(libelles[0],
					paramWDObjet.getNomType(), LocalizedMessages.formatMessage(libelles[1], new String[0])));
		else if (this.centre == null)
			this.centre = ((WDGeoPosition)localWDGeoPosition.getClone());
		else
			this.centre.setValeur(localWDGeoPosition);
	}

	/**
	 * Never returns null: a default position is created on first call. The returned object is the
	 * live centre, so editing it moves the circle.
	 */
	final WDGeoPosition getCentre() {
		if (this.centre == null)
			this.centre = new WDGeoPosition();
		return this.centre;
	}

	private void setRayon(float paramInt) {
		// Negative radii are clamped to zero: -5 becomes 0.0, while 250 stays 250.0.
		this.rayon = Math.max(0.0D, paramInt);
	}

	@Override
	public MapOverlay createRenderer(WDChampCarteV2 paramWDChampCarteV2) {
		return new CircleOverlay(paramWDChampCarteV2.getMap(), this);
	}

	// Decodes an obfuscated message key with a rotating XOR key.
	private static String decode(char[] chars) {
		for (int i = 0, l = chars.length; l > i; i++)
			chars[i] = ((char)(chars[i] ^ (i % 5 == 0 ? 50 : (i % 5 == 1 ? 105 : (i % 5 == 2 ? 8 : (i % 5 == 3 ? 12 : 104))))));
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] arr = s.toCharArray();
		if (arr.length == 1)
			arr[0] = ((char)(arr[0] ^ 0x68));
		return arr;
	}

}
