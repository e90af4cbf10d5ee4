/*
 * Maps AbstractZoneRepetee ordinals to 1 for EMPTY, 2 for INVALID and 0 otherwise; a missing
 * constant leaves its slot at 0.
 */
package fr.pcsoft.wdjava.ui.champs;

class StateOrdinalMap {
	static final int[] stateOrdinals = new int[AbstractZoneRepetee.values().length];

	static {
		try {
			stateOrdinals[AbstractZoneRepetee.EMPTY.ordinal()] = 1;
		} catch(NoSuchFieldError ignored) {
		}

		try {
			stateOrdinals[AbstractZoneRepetee.INVALID.ordinal()] = 2;
		} catch(NoSuchFieldError ignored) {
		}

	}
}
