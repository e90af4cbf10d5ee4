/*
 * Maps five EWDPropriete constants to the numbers 1 to 5 in an array indexed by enum ordinal.
 * Every other constant keeps the default 0.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinals
{
	static final int[] ordinals = new int[EWDPropriete.values().length];

	static
	{
		try
		{
			// Each assignment sits in its own try block, so a constant missing at run time
			// (NoSuchFieldError) leaves only its own slot at 0 and the rest are still filled.
			ordinals[EWDPropriete.PROP_NOM.ordinal()] = 1;
		}
		catch( NoSuchFieldError e )
		{}// avale

		try
		{
			ordinals[EWDPropriete.PROP_IDENTIFIANT.ordinal()] = 2;
		}
		catch( NoSuchFieldError e )
		{}// avale

		try
		{
			ordinals[EWDPropriete.PROP_CONTENTTYPE.ordinal()] = 3;
		}
		catch( NoSuchFieldError e )
		{}// avale

		try
		{
			ordinals[EWDPropriete.PROP_CONTENTDESCRIPTION.ordinal()] = 4;
		}
		catch( NoSuchFieldError e )
		{}// avale

		try
		{
			ordinals[EWDPropriete.PROP_CONTENU.ordinal()] = 5;
		}
		catch( NoSuchFieldError e )
		{}// avale
	}
}
