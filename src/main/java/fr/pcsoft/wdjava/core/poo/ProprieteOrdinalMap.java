/*
 * Lookup table from property ordinal to case number: PROP_EXISTE gives 1, PROP_VIDE gives 2, every
 * other constant stays 0.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ProprieteOrdinalMap
{
	static final int[] proprieteOrdinals = new int[EWDPropriete.values().length];
	static
	{
		// Catching NoSuchFieldError means a missing constant leaves its slot at 0 and class
		// initialisation goes on.
		try
		{
			proprieteOrdinals[EWDPropriete.PROP_EXISTE.ordinal()] = 1;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			proprieteOrdinals[EWDPropriete.PROP_VIDE.ordinal()] = 2;
		}
		catch(NoSuchFieldError e)
		{
		}
	}
}
