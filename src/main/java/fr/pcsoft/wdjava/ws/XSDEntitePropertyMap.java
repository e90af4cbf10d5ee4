/*
 * Fills, once when the class loads, a table from each EWDPropriete ordinal to the number 1 to 8
 * that the xsdEntité type uses for it; every other property keeps 0.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Numéro (à partir de 1, 0 : non gérée) des propriétés du type xsdEntité, dans l'ordre de ses propriétés.
 */
class XSDEntitePropertyMap
{
	/**
	 * Sized from the enum at load time, so any property ordinal is a valid index.
	 */
	static final int[] indexTable = new int[EWDPropriete.values().length];

	static
	{
		// Each entry has its own guard, so a missing enum constant (NoSuchFieldError) leaves only
		// its slot at 0 and the later entries are still filled.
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
		try
		{
			indexTable[EWDPropriete.PROP_OCCURRENCE.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			indexTable[EWDPropriete.PROP_TYPE.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			indexTable[EWDPropriete.PROP_INNERXML.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			indexTable[EWDPropriete.PROP_MEMBRES.ordinal()] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			indexTable[EWDPropriete.PROP_FRERE.ordinal()] = 7;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			indexTable[EWDPropriete.PROP_ATTRIBUTS.ordinal()] = 8;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
