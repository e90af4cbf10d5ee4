/*
 * Maps each EWDPropriete ordinal to a case number: PROP_SERVICE to 1, PROP_NOM to 2 and
 * PROP_IDENTIFIANT to 3, and all others to 0. Each try skips only an entry whose constant is
 * missing at run time.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Correspondance entre les propriétés et les cas d'un switch
/* default */class ServiceNameIndexMap
{
	static final int[] propertyOrdinals = new int[EWDPropriete.values().length];

	static
	{
		try
		{
			propertyOrdinals[EWDPropriete.PROP_SERVICE.ordinal()]=1;
		}
		catch(NoSuchFieldError ignore)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_NOM.ordinal()]=2;
		}
		catch(NoSuchFieldError ignore)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_IDENTIFIANT.ordinal()]=3;
		}
		catch(NoSuchFieldError ignore)
		{
		}

	}
}
