/*
 * Maps EWDPropriete ordinals to case numbers 1 to 5 for switch dispatch. Any ordinal not listed
 * stays 0.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap
{
	// ordinal de la propriété => cas traité
	static final int[] caseByOrdinal = new int[EWDPropriete.values().length];

	static
	{
		// Each entry has its own try, so a property constant missing at run time
		// (NoSuchFieldError) leaves only that slot at 0.
		try
		{
			caseByOrdinal[EWDPropriete.PROP_TYPECONTENU.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			caseByOrdinal[EWDPropriete.PROP_TYPECODEBARRES.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			caseByOrdinal[EWDPropriete.PROP_CONTENU.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			caseByOrdinal[EWDPropriete.PROP_VALEURBRUTE.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			caseByOrdinal[EWDPropriete.PROP_OPTIONS.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
