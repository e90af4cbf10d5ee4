package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Table de correspondance des propriétés pour les aiguillages sur la longitude et la latitude.
 */
class LonLatPropertyMap {
	static final int[] indexByProperty = new int[EWDPropriete.values().length];

	static {
		try {
			indexByProperty[EWDPropriete.PROP_LONGITUDE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
			// propriété absente de l'énumération
		}
		try {
			indexByProperty[EWDPropriete.PROP_LATITUDE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
			// propriété absente de l'énumération
		}
	}

}
