/*
 * Lookup table from each EWDPropriete ordinal to a case number from 1 to 6, for the six properties
 * listed below; every other property keeps 0, so a switch on the looked-up value falls to its
 * default.
 */
package fr.pcsoft.wdjava.voix.synthese;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap {
	static final int[] ordinalMap = new int[EWDPropriete.values().length];
	static {
		// Each assignment has its own try, so a constant missing from the enum at run time raises
		// NoSuchFieldError and leaves only its own slot at 0, without skipping the others.
		try {
			ordinalMap[EWDPropriete.PROP_QUALITE.ordinal()] = 1;
		} catch (NoSuchFieldError error) {
		}
		try {
			ordinalMap[EWDPropriete.PROP_NOM.ordinal()] = 2;
		} catch (NoSuchFieldError error) {
		}
		try {
			ordinalMap[EWDPropriete.PROP_LANGUE.ordinal()] = 3;
		} catch (NoSuchFieldError error) {
		}
		try {
			ordinalMap[EWDPropriete.PROP_SOUSLANGUE.ordinal()] = 4;
		} catch (NoSuchFieldError error) {
		}
		try {
			ordinalMap[EWDPropriete.PROP_GENRE.ordinal()] = 5;
		} catch (NoSuchFieldError error) {
		}
		try {
			ordinalMap[EWDPropriete.PROP_IDENTIFIANT.ordinal()] = 6;
		} catch (NoSuchFieldError error) {
		}
	}
}
