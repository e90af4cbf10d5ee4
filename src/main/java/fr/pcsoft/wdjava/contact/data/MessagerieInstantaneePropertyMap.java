package fr.pcsoft.wdjava.contact.data;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Index de traitement des propriétés d'une adresse de messagerie instantanée : 1 l'adresse, 2 le protocole.
 */
class MessagerieInstantaneePropertyMap
{
	static final int[] propertyIndex = new int[EWDPropriete.values().length];

	static
	{
		propertyIndex[EWDPropriete.PROP_ADRESSE.ordinal()] = 1;
		propertyIndex[EWDPropriete.PROP_PROTOCOLE.ordinal()] = 2;
	}
}
