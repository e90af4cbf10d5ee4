/*
 * Lookup table from EWDPropriete ordinals to case numbers 1 to 5 for PROP_SOCIETE,
 * PROP_DESCRIPTION, PROP_SERVICE, PROP_POSTE and PROP_ADRESSE; other ordinals read 0.
 */
package fr.pcsoft.wdjava.contact.data;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ContactSocietePropertyMap
{
	static final int[] propertyIndex;
	static
	{
		propertyIndex = new int[EWDPropriete.values().length];
		// Each assignment has its own guard: a constant absent at run time throws
		// NoSuchFieldError, leaving only its entry at 0.
		try
		{
			propertyIndex[EWDPropriete.PROP_SOCIETE.ordinal()] = 1;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			propertyIndex[EWDPropriete.PROP_DESCRIPTION.ordinal()] = 2;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			propertyIndex[EWDPropriete.PROP_SERVICE.ordinal()] = 3;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			propertyIndex[EWDPropriete.PROP_POSTE.ordinal()] = 4;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			propertyIndex[EWDPropriete.PROP_ADRESSE.ordinal()] = 5;
		}
		catch( NoSuchFieldError e )
		{
		}
	}
}
