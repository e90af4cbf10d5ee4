/*
 * Maps EWDPropriete ordinals to small integers: PROP_VISIBLEAVECANIMATION gets 1 and every other
 * constant 0. A missing constant is skipped through NoSuchFieldError.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap {
	static final int[] propertyOrdinals = new int[EWDPropriete.values().length];

	static {
		try {
			propertyOrdinals[EWDPropriete.PROP_VISIBLEAVECANIMATION.ordinal()] = 1;
		} catch(NoSuchFieldError ignored) {
		}

	}
}
