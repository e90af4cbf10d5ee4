package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Numéro (à partir de 1, 0 : non gérée) des propriétés du type xsdAttribut, dans l'ordre de ses propriétés.
 */
class XSDAttributPropertyMap
{
	static final int[] indexTable = new int[EWDPropriete.values().length];

	static
	{
		try
		{
			indexTable[EWDPropriete.PROP_VALEUR.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			indexTable[EWDPropriete.PROP_EXISTE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
