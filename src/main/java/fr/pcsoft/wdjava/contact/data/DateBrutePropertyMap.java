/*
 * Lookup table from EWDPropriete ordinals to case numbers: PROP_DATEBRUTE maps to 1, every other
 * ordinal to 0.
 */
package fr.pcsoft.wdjava.contact.data;

import fr.pcsoft.wdjava.core.EWDPropriete;

class DateBrutePropertyMap
{
	static final int[] propertyIndex;
	static
	{
		propertyIndex = new int[EWDPropriete.values().length];
		try
		{
			propertyIndex[EWDPropriete.PROP_DATEBRUTE.ordinal()] = 1;
		}
		catch( NoSuchFieldError e )
		{
		}
	}
}
