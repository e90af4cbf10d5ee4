/*
 * Builds a table from date property ordinals to the codes 1, 2 and 3 for year, month and day;
 * every other property stays 0.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;

class DatePropertyIndexMap {

	static final int[] propertyIndex;

	static {
		propertyIndex = new int[fr.pcsoft.wdjava.core.EWDPropriete.values().length];

		// Each constant is guarded on its own, so a missing one leaves only its slot at 0.
		try {
			propertyIndex[EWDPropriete.PROP_ANNEE
					.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror) {
			;
		}
		try {
			propertyIndex[EWDPropriete.PROP_MOIS
					.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror1) {
			;
		}
		try {
			propertyIndex[EWDPropriete.PROP_JOUR
					.ordinal()] = 3;
		} catch (NoSuchFieldError nosuchfielderror2) {
			;
		}
	}
}
