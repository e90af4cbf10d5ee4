package fr.pcsoft.wdjava.contact.data;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Table de correspondance entre les propriétés WinDev et leur index de traitement.
 */
class PropertyIndexHolder {
	/**
	 * Index de traitement, indexé par l'ordinal de la propriété.
	 */
	static final int[] PROPERTY_INDEXES = new int[EWDPropriete.values().length];

	static {
		try {
			PROPERTY_INDEXES[EWDPropriete.PROP_NUMERO.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
	}
}
