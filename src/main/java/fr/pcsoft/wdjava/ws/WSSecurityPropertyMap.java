package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Numéro (à partir de 1, 0 : non gérée) des propriétés du type wsSecurity, dans l'ordre de ses propriétés.
 */
class WSSecurityPropertyMap
{
	static final int[] indexTable = new int[EWDPropriete.values().length];

	static
	{
		try
		{
			indexTable[EWDPropriete.PROP_UTILISATEUR.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			indexTable[EWDPropriete.PROP_MOTDEPASSE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			indexTable[EWDPropriete.PROP_DUREEVALIDITE.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			indexTable[EWDPropriete.PROP_TYPEMOTDEPASSE.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
