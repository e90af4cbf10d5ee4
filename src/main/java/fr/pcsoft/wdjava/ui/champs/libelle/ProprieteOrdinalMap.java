package fr.pcsoft.wdjava.ui.champs.libelle;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Permet de faire la correspondance entre l'identifiant d'une propriété
 * (constante de type ordinal) et un index utilisable dans un tableau.
 *
 */
class ProprieteOrdinalMap {
	/**
	 * Association propriété => index.
	 * Seules les propriétés traitées ont un index non nul.
	 */
	static final int[] indices = new int[EWDPropriete.values().length];

	static {
		try {
			indices[EWDPropriete.PROP_POLICETAILLEMIN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			indices[EWDPropriete.PROP_CADRE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}

}
