/*
 * Holds a map path: a colour, an opacity, a thickness and a collection of coordinates.
 * PolylinePropIndex maps properties as 1 opacity, 2 colour, 3 thickness and 4 the point
 * collection; anything else goes to WDObjectBase. The three numbers can be written as ints or as
 * objects. The point collection can only be read and edited in place, because assigning it signals
 * an error. The path cannot be read as a plain value: getValeur signals an error and returns null.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDEntier4;

@ClassAlias(name="gglChemin")
public class WDGglChemin
		extends WDObjectBase {
	private static final String[] libelles = new String[] {
			decode(toChars("")), decode(toChars("")), decode(toChars("")) };
	public static final EWDPropriete[] proprietes = new EWDPropriete[] {
			EWDPropriete.PROP_COULEUR, EWDPropriete.PROP_EPAISSEUR,
			EWDPropriete.PROP_OPACITE, EWDPropriete.PROP_POINT };
	public static final ObjetFactory<WDGglChemin> CREATOR =
			new CheminAllocator();
	/**
	 * These defaults (colour 255, opacity 50, thickness 5) must match the values razVariable
	 * restores.
	 */
	private int couleur = 255;
	private int opacite = 50;
	private int epaisseur = 5;
	private CoordonneeCollection point = null;

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	protected int getTypeId() {
		return 2051;
	}

	@Override
	public WDGglChemin getClone() {
		WDGglChemin localWDGglChemin = (WDGglChemin)super.getClone();
		// Whatever the parent clone produces, point is then set to a clone of this path's
		// collection (or to null), so the two never share coordinates.
		localWDGglChemin.point = (this.point != null ? (CoordonneeCollection)this.point.getClone() : null);
		return localWDGglChemin;
	}

	public final int getOpacite() {
		return this.opacite;
	}

	public final int getCouleur() {
		return this.couleur;
	}

	@Override
	public void razVariable() {
		this.couleur = 255;
		this.epaisseur = 5;
		this.opacite = 50;
		// The collection is dropped rather than cleared, so the next getPoint starts from a new
		// empty one.
		this.point = null;
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return proprietes;
	}

	@Override
	public WDObjet getProp(EWDPropriete paramEWDPropriete) {
		WDObjet localWDObjet;
		switch (PolylinePropIndex.indexes[paramEWDPropriete.ordinal()]) {
		case 3:
			localWDObjet = new WDEntier4(getEpaisseur());
			break;
		case 1:
			localWDObjet = new WDEntier4(getOpacite());
			break;
		case 2:
			localWDObjet = new WDEntier4(getCouleur());
			break;
		case 4:
			localWDObjet = getPoint();
			break;
		default:
			localWDObjet = super.getProp(paramEWDPropriete);
		}
		return localWDObjet;
	}

	@Override
	public void setPropInt(EWDPropriete paramEWDPropriete, int paramInt) {
		switch (PolylinePropIndex.indexes[paramEWDPropriete.ordinal()]) {
		case 3:
			setEpaisseur(paramInt);
			break;
		case 1:
			setOpacite(paramInt);
			break;
		case 2:
			setCouleur(paramInt);
			break;
		default:
			super.setPropInt(paramEWDPropriete, paramInt);
		}
	}

	@Override
	public void setProp(EWDPropriete paramEWDPropriete, WDObjet paramWDObjet) {
		switch (PolylinePropIndex.indexes[paramEWDPropriete.ordinal()]) {
		case 3:
			setEpaisseur(paramWDObjet.getInt());
			break;
		case 1:
			setOpacite(paramWDObjet.getInt());
			break;
		case 2:
			setCouleur(paramWDObjet.getInt());
			break;
		case 4:
			// Assigning the point property is refused with an error that names the property;
			// callers must edit the collection returned by getPoint instead.
			WDErreurManager.signalerErreur(LocalizedMessages.getMessage(libelles[0],
					paramEWDPropriete.getNom()));
			break;
		default:
			super.setProp(paramEWDPropriete, paramWDObjet);
		}
	}

	@Override
	public WDObjet getValeur() {
		WDErreurManager.signalerErreur(LocalizedMessages.getMessage(libelles[1],
				getNomType()));
		return null;
	}

	@Override
	public void release() {
		// Only the collection is dropped here; colour, opacity and thickness keep their values.
		this.point = null;
	}

	@Override
	public void setValeur(WDObjet paramWDObjet) {
		WDGglChemin localWDGglChemin = paramWDObjet.checkType(WDGglChemin.class);
		if (localWDGglChemin != null) {
			this.couleur = localWDGglChemin.couleur;
			this.epaisseur = localWDGglChemin.epaisseur;
			this.opacite = localWDGglChemin.opacite;
			// Copying from another path deep-clones its points. Any other type of value is left to
			// the parent setValeur.
			this.point = (localWDGglChemin.point != null ? (CoordonneeCollection)localWDGglChemin.point.getClone() : null);
		} else {
			super.setValeur(paramWDObjet);
		}
	}

	private final void setEpaisseur(int paramInt) {
		// There is no range check: any int, including a negative one, is stored as given, and the
		// same holds for colour and opacity.
		this.epaisseur = paramInt;
	}

	public final CoordonneeCollection getPoint() {
		if (this.point == null)
			this.point = new CoordonneeCollection(null);
		return this.point;
	}

	private final void setCouleur(int paramInt) {
		this.couleur = paramInt;
	}

	private final void setOpacite(int paramInt) {
		this.opacite = paramInt;
	}

	public final int getEpaisseur() {
		return this.epaisseur;
	}

	public final boolean hasPoint() {
		// Returns false both when no collection exists and when it exists but is empty, and it
		// does not trigger the lazy creation done in getPoint.
		return (this.point != null) && (this.point.getNbElementTotal() > 0L);
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(libelles[2], new String[0]);
	}

	// Decodes an obfuscated message key with a rotating XOR key.
	private static String decode(char[] chars) {
		for (int i = 0, l = chars.length; l > i; i++)
			chars[i] = ((char)(chars[i] ^ (i % 5 == 0 ? 9 : (i % 5 == 1 ? 95 : (i % 5 == 2 ? 47 : (i % 5 == 3 ? 23 : 90))))));
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] arr = s.toCharArray();
		// Only a one-character input gets this extra XOR before decode; other lengths pass through
		// unchanged.
		if (arr.length == 1)
			arr[0] = ((char)(arr[0] ^ 0x5a));
		return arr;
	}

}
