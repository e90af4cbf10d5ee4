/*
 * Models a polygon drawn on a map control as a collection of geographic points, along with the
 * styling it inherits from StyledMapElement. Only the point property is handled here, as case 1 of
 * PointPropertyIndex; every other property goes to the parent. getPoints creates the collection on
 * demand, copyFrom deep-clones it, reset empties it and release drops it. createRenderer wraps the
 * element in a PolygoneCouche built on the control's map.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

@ClassAlias(name="CartePolygone")
public class WDCartePolygone
		extends StyledMapElement {
	private static final String libelle = decode(toChars(""));
	public static final EWDPropriete[] proprietes = new EWDPropriete[] {
			EWDPropriete.PROP_NOM, EWDPropriete.PROP_POINT,
			EWDPropriete.PROP_DESCRIPTION, EWDPropriete.PROP_VISIBLE,
			EWDPropriete.PROP_ACTIONCLIC, EWDPropriete.PROP_COULEURTRAIT,
			EWDPropriete.PROP_COULEURFOND, EWDPropriete.PROP_TRAIT,
			EWDPropriete.PROP_EPAISSEUR, EWDPropriete.PROP_GEODESIQUE,
			EWDPropriete.PROP_ALTITUDE };
	public static final ObjetFactory<WDCartePolygone> CREATOR =
			new PolygoneAllocator();
	/**
	 * Null until getPoints first runs or a copy brings in points, so code that reads the field
	 * directly must handle null.
	 */
	GeoPositionCollection points = null;

	@Override
	public WDObjet getClone() {
		WDCartePolygone localWDCartePolygone = new WDCartePolygone();
		localWDCartePolygone.setValeur(this);
		return localWDCartePolygone;
	}

	@Override
	protected int getTypeId() {
		return 2082;
	}

	@Override
	protected <T extends MapElement> void copyFrom(T paramT) {
		super.copyFrom(paramT);
		WDCartePolygone localWDCartePolygone = paramT.checkType(WDCartePolygone.class);
		if (localWDCartePolygone != null)
			this.points = (localWDCartePolygone.points != null ? (GeoPositionCollection)localWDCartePolygone.points.getClone() : null);
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return proprietes;
	}

	/**
	 * Returns the live collection, so adding to the returned object edits the polygon itself.
	 */
	public final GeoPositionCollection getPoints() {
		if (this.points == null)
			this.points = new GeoPositionCollection();
		return this.points;
	}

	@Override
	public WDObjet getProp(EWDPropriete paramEWDPropriete) {
		WDObjet localWDObjet;
		switch (PointPropertyIndex.pointPropertyIndex[paramEWDPropriete.ordinal()]) {
		case 1:
			localWDObjet = getPoints();
			break;
		default:
			localWDObjet = super.getProp(paramEWDPropriete);
		}
		return localWDObjet;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(libelle, new String[0]);
	}

	@Override
	public void setProp(EWDPropriete paramEWDPropriete, WDObjet paramWDObjet) {
		switch (PointPropertyIndex.pointPropertyIndex[paramEWDPropriete.ordinal()]) {
		case 1:
			// Assigning the point property copies into the existing collection through setValeur
			// instead of replacing the reference.
			getPoints().setValeur(paramWDObjet);
			break;
		default:
			super.setProp(paramEWDPropriete, paramWDObjet);
			break;
		}
	}

	@Override
	protected void reset() {
		super.reset();
		// reset empties the collection but keeps the object, whereas release also drops the
		// reference.
		if (this.points != null)
			this.points.clear();
	}

	@Override
	public void release() {
		super.release();
		if (this.points != null) {
			this.points.clear();
			this.points = null;
		}
	}

	@Override
	public MapOverlay createRenderer(WDChampCarteV2 paramWDChampCarteV2) {
		return new PolygoneCouche(paramWDChampCarteV2.getMap(), this);
	}

	// Decodes an obfuscated message key with a rotating XOR key.
	private static String decode(char[] chars) {
		for (int i = 0, l = chars.length; l > i; i++)
			chars[i] = ((char)(chars[i] ^ (i % 5 == 0 ? 70 : (i % 5 == 1 ? 105 : (i % 5 == 2 ? 119 : (i % 5 == 3 ? 120 : 22))))));
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] arr = s.toCharArray();
		// Only a one-character input gets this extra XOR before decode; other lengths pass through
		// unchanged.
		if (arr.length == 1)
			arr[0] = ((char)(arr[0] ^ 0x16));
		return arr;
	}

}
