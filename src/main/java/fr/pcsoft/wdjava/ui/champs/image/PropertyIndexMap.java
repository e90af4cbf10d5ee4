/*
 * Maps each EWDPropriete ordinal to an index: 1 to 3 for three properties and 0 for all others; a
 * NoSuchFieldError leaves its slot at 0.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyIndexMap {
	static final int[] indexByProperty;

	static {
		indexByProperty = new int[EWDPropriete.values().length];
		try {
			indexByProperty[EWDPropriete.PROP_NUMEROPAGE
					.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			indexByProperty[EWDPropriete.PROP_PORTIONAFFICHEE
					.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			indexByProperty[EWDPropriete.PROP_NOMBREPAGE
					.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
	}
}
