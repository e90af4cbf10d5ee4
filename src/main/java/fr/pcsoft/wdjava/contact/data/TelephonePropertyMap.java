package fr.pcsoft.wdjava.contact.data;

/**
 * Index de traitement des propriétés d'un numéro de téléphone : ceux de {@link PropertyIndexHolder} (le numéro).
 */
class TelephonePropertyMap
{
	static final int[] propertyIndex = PropertyIndexHolder.PROPERTY_INDEXES;
}
