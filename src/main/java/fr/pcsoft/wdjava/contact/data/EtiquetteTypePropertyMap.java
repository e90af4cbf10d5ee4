/*
 * Lookup table from EWDPropriete ordinals to case numbers: PROP_ETIQUETTE maps to 1, PROP_TYPE to
 * 2, others to 0.
 */
package fr.pcsoft.wdjava.contact.data;

import fr.pcsoft.wdjava.core.EWDPropriete;

class EtiquetteTypePropertyMap
{
	static final int[] propertyIndex;
	static final int[] PROPERTY_INDEXES;
	static
	{
		propertyIndex = new int[EWDPropriete.values().length];
		try
		{
			propertyIndex[EWDPropriete.PROP_ETIQUETTE.ordinal()] = 1;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			propertyIndex[EWDPropriete.PROP_TYPE.ordinal()] = 2;
		}
		catch( NoSuchFieldError e )
		{
		}
		// Same array object, not a copy, so both fields always hold identical entries.
		PROPERTY_INDEXES = propertyIndex;
	}
}
