package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Table de correspondance des propriétés pour les aiguillages sur le point.
 */
class PointPropertyMap {
	static final int[] switchMap = new int[EWDPropriete.values().length];

	static {
		try {
			switchMap[EWDPropriete.PROP_POINT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
			// propriété absente de l'énumération
		}
	}

}
