/*
 * Defines a hidden 10×10 image control owned by a GWDFIFI_WinDevVueRDV window. initialiserObjet
 * sets its window from that owner, applies fixed position, size, anchoring, style and frame, and
 * finishes with terminerInitialisation. The owner must therefore be set by the constructor first.
 * Its label strings are XOR-decoded once at class load by toCharArray and decodeString.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;

class RdvImageChamp extends WDChampImage {
	final GWDFIFI_WinDevVueRDV owner;

	// XOR key of the obfuscated strings, must be initialised before them
	private static final char[] KEYS = new char[] { '\\', ',', 'I', 'f', 'D' };

	/**
	 * initialiserObjet uses entry 0 as checksum, 1 as initial value, 2 as the first argument of
	 * creerPolice_GEN and 3 as the control name.
	 */
	private static final String[] labels=new String[]{decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray(""))
	};

	@Override
	public void initialiserObjet() {
		super.initialiserObjet();
		super.setFenetre(this.owner.getWDFenetreInterneThis());
		super.setQuid(2684697483085998696L);
		super.setChecksum(labels[0]);
		super.setNom(labels[3]);
		super.setType(30001);
		super.setLibelle("");
		super.setMenuContextuelSysteme();
		super.setNote("");
		super.setNavigable(false);
		super.setEtatInitial(0);
		super.setPositionInitiale(165, 3);
		super.setTailleInitiale(10, 10);
		super.setValeurInitiale(labels[1]);
		super.setPlan(0);
		super.setTailleMin(0, 0);
		super.setTailleMax(134217727, 134217727);
		super.setVisibleInitial(false);
		super.setAltitude(6);
		super.setAncrageInitial(4, 1000, 1000, 1000, 1000, 0);
		super.setTransparence(1);
		super.setParamImage(1, 0, false, 100);
		super.setSymetrie(0);
		super.setZoneClicage(true);
		super.setPCodeMultitouch(false);
		super.setChargementEnTacheDeFond(false);
		super.setOrientationExif(false);
		super.setParamAnimation(1, 1, false, 10, true, false);
		super.setAnimationInitiale(false);
		super.setPresenceLibelle(false);
		super.setStyleLibelle(0, creerPolice_GEN(labels[2], -11.0D, 0), -1, 0, 0);
		super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, 0, 0, -1, 4.0D, 4.0D));
		// Calls the empty override below, so no event listening is enabled for this control before
		// terminerInitialisation.
		activerEcoute();
		super.terminerInitialisation();
	}

	RdvImageChamp(GWDFIFI_WinDevVueRDV parent) {
		owner = parent;
	}

	@Override
	public void activerEcoute() {
	}

	/**
	 * A one-character input is XORed with 'D' first; longer inputs pass through unchanged. The
	 * returned array is then changed in place by decodeString.
	 */
	private static final char[] toCharArray(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 'D';
		}
		return charArray;
	}

	/**
	 * XORs each character with KEYS, cycling every five positions, so index 7 uses KEYS[2]. The
	 * result is interned so equal labels share one String.
	 */
	private static final String decodeString(final char[] array) {
		for (int i = 0, length = array.length; i < length; ++i) {
			array[i] ^= RdvImageChamp.KEYS[i % 5];
		}
		return new String(array).intern();
	}
}
