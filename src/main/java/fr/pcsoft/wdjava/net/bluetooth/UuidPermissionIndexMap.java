package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Correspondance entre les propriétés et les cas d'un switch
/* default */class UuidPermissionIndexMap
{
	static final int[] propertyOrdinals = new int[EWDPropriete.values().length];

	static
	{
		try
		{
			propertyOrdinals[EWDPropriete.PROP_UUID.ordinal()]=1;
		}
		catch(NoSuchFieldError ignore)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_PERMISSION.ordinal()]=2;
		}
		catch(NoSuchFieldError ignore)
		{
		}
	}
}
