package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Table de correspondance dimension -> ordinal EWDPropriete.
 *
 */
class CadreDimensionMap {
	/** Table de correspondance dimension -> ordinal. */
	static final int[] dimensionOrdinals = new int[EWDPropriete.values().length];
	static {
		try { dimensionOrdinals[EWDPropriete.PROP_LARGEUR.ordinal()] = 1; } catch (NoSuchFieldError e) {}
		try { dimensionOrdinals[EWDPropriete.PROP_HAUTEUR.ordinal()] = 2; } catch (NoSuchFieldError e) {}
	}
}
