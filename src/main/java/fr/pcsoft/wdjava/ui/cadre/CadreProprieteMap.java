/*
 * Maps each EWDPropriete ordinal to a small internal code: four properties get codes 1 to 4 and
 * every other slot stays 0. Each assignment catches NoSuchFieldError, so a constant missing at run
 * time leaves its slot at 0 instead of failing class initialisation.
 */
package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Table de correspondance propriété -> enum interne.
 *
 */
class CadreProprieteMap {
	static final int[] proprieteOrdinals = new int[EWDPropriete.values().length];
	static {
		try { proprieteOrdinals[EWDPropriete.PROP_COULEUR.ordinal()] = 1; } catch (NoSuchFieldError e) {}
		try { proprieteOrdinals[EWDPropriete.PROP_TRAIT.ordinal()] = 2; }   catch (NoSuchFieldError e) {}
		try { proprieteOrdinals[EWDPropriete.PROP_EPAISSEUR.ordinal()] = 3; } catch (NoSuchFieldError e) {}
		try { proprieteOrdinals[EWDPropriete.PROP_TYPE.ordinal()] = 4; }   catch (NoSuchFieldError e) {}
	}
}
