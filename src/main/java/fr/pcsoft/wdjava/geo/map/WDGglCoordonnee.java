/*
 * Holds one latitude/longitude pair and a flag that records whether either coordinate has been
 * set. LonLatPropertyMap maps properties as 1 latitude and 2 longitude; anything else goes to
 * WDObjectBase. Both coordinates can be written as doubles or as objects. Each coordinate setter
 * marks the pair defined, and razVariable sets both to zero and clears the flag. The pair cannot
 * be read as a plain value: getValeur signals an error and returns null.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;

@ClassAlias(name="gglCoordonnée")
public class WDGglCoordonnee
		extends WDObjectBase {
	private static final String[] libelles = {
			decode(toChars("")), decode(toChars("")) };
	public static final EWDPropriete[] proprietes = new EWDPropriete[] {
			EWDPropriete.PROP_LATITUDE, EWDPropriete.PROP_LONGITUDE };
	public static final ObjetFactory<WDGglCoordonnee> CREATOR =
			new CoordonneeAllocator();
	private double longitude = 0.0D;
	private double latitude = 0.0D;
	/**
	 * Both an unset coordinate and one explicitly set to 0,0 hold zeros, so only this flag tells
	 * them apart.
	 */
	private boolean defined = false;

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	protected int getTypeId() {
		return 2050;
	}

	@Override
	public WDGglCoordonnee getClone() {
		// No extra step follows the parent clone, since there is no object field to duplicate.
		return (WDGglCoordonnee)super.getClone();
	}

	public final double getLatitude() {
		return this.latitude;
	}

	@Override
	public void release() {}

	private final void setLongitude(double paramDouble) {
		// Setting either coordinate alone marks the pair defined. For example, setting only
		// latitude 48.8 leaves longitude at 0.0, yet isDefined returns true.
		this.defined = true;
		this.longitude = paramDouble;
	}

	@Override
	public void razVariable() {
		this.longitude = 0.0D;
		this.latitude = 0.0D;
		this.defined = false;
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return proprietes;
	}

	@Override
	public WDObjet getProp(EWDPropriete paramEWDPropriete) {
		WDObjet localWDObjet;
		switch (LonLatPropertyMap.indexByProperty[paramEWDPropriete.ordinal()]) {
		case 1:
			localWDObjet = new fr.pcsoft.wdjava.core.types.WDReel(getLatitude());
			break;
		case 2:
			localWDObjet = new fr.pcsoft.wdjava.core.types.WDReel(getLongitude());
			break;
		default:
			localWDObjet = super.getProp(paramEWDPropriete);
		}
		return localWDObjet;
	}

	@Override
	public void setPropDouble(EWDPropriete paramEWDPropriete, double paramDouble) {
		switch (LonLatPropertyMap.indexByProperty[paramEWDPropriete.ordinal()]) {
		case 1:
			setLatitude(paramDouble);
			break;
		case 2:
			setLongitude(paramDouble);
			break;
		default:
			super.setPropDouble(paramEWDPropriete, paramDouble);
		}
	}

	@Override
	public void setProp(EWDPropriete paramEWDPropriete, WDObjet paramWDObjet) {
		switch (LonLatPropertyMap.indexByProperty[paramEWDPropriete.ordinal()]) {
		case 1:
			// Object values are read through getDouble, so fractional degrees are kept.
			setLatitude(paramWDObjet.getDouble());
			break;
		case 2:
			setLongitude(paramWDObjet.getDouble());
			break;
		default:
			super.setProp(paramEWDPropriete, paramWDObjet);
		}
	}

	@Override
	public WDObjet getValeur() {
		WDErreurManager.signalerErreur(LocalizedMessages.getMessage(libelles[0],
				getNomType()));
		return null;
	}

	@Override
	public void setValeur(WDObjet paramWDObjet) {
		WDGglCoordonnee localWDGglCoordonnee = paramWDObjet.checkType(WDGglCoordonnee.class);
		if (localWDGglCoordonnee != null) {
			this.longitude = localWDGglCoordonnee.longitude;
			this.latitude = localWDGglCoordonnee.latitude;
			// The flag is copied as well, so copying from an unset coordinate makes this one unset
			// again.
			this.defined = localWDGglCoordonnee.defined;
		} else {
			super.setValeur(paramWDObjet);
		}
	}

	public final double getLongitude() {
		return this.longitude;
	}

	private final void setLatitude(double paramDouble) {
		this.defined = true;
		this.latitude = paramDouble;
	}

	public final boolean isDefined() {
		return this.defined;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(libelles[1], new String[0]);
	}

	// Decodes an obfuscated message key with a rotating XOR key.
	private static String decode(char[] chars) {
		for (int i = 0, l = chars.length; l > i; i++)
			chars[i] = ((char)(chars[i] ^ (i % 5 == 0 ? 79 : (i % 5 == 1 ? 1 : (i % 5 == 2 ? 93 : (i % 5 == 3 ? 41 : 27))))));
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] arr = s.toCharArray();
		// Only a one-character input gets this extra XOR before decode; other lengths pass through
		// unchanged.
		if (arr.length == 1)
			arr[0] = ((char)(arr[0] ^ 0x1b));
		return arr;
	}

}
