package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Numéro (1 à 4) des propriétés d'une session Facebook, par ordinal de propriété (0 : autre propriété).
 */
final class PropertyOrdinalMap
{
	static final int[] ordinalMap = new int[EWDPropriete.values().length];

	static
	{
		ordinalMap[EWDPropriete.PROP_APPID.ordinal()] = 1;
		ordinalMap[EWDPropriete.PROP_APPSECRET.ordinal()] = 2;
		ordinalMap[EWDPropriete.PROP_EMAIL.ordinal()] = 3;
		ordinalMap[EWDPropriete.PROP_PERMISSION.ordinal()] = 4;
	}

	private PropertyOrdinalMap()
	{
	}
}
