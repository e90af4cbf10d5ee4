/*
 * Maps each EWDPropriete ordinal to a case number: PROP_UUID to 1, PROP_PERMISSION to 2,
 * PROP_DESCRIPTEUR to 3 and PROP_PROPRIETE to 4, and every other property to 0. Each entry is set
 * in its own try, so a constant absent at run time skips only that entry.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Correspondance entre les propriétés et les cas d'un switch
/* default */class CharacteristicPropertyIndexMap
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
		try
		{
			propertyOrdinals[EWDPropriete.PROP_DESCRIPTEUR.ordinal()]=3;
		}
		catch(NoSuchFieldError ignore)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_PROPRIETE.ordinal()]=4;
		}
		catch(NoSuchFieldError ignore)
		{
		}
	}
}
