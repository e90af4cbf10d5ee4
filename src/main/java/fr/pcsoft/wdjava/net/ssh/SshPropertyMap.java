/*
 * Builds a lookup table, indexed by EWDPropriete ordinal, that maps seven session properties to
 * the integer identifiers 1 to 7 used by SSH objects. The table is filled once at class load and
 * read by ordinal; every other property keeps 0.
 */
package fr.pcsoft.wdjava.net.ssh;

import fr.pcsoft.wdjava.core.EWDPropriete;

class SshPropertyMap
{
	/**
	 * Correspondances entre les identifiants de propriété des objets SSH et ceux de EWDPropriete.
	 */
	static final int[] propertyIndexes;
	static
	{
		// The array is sized to every EWDPropriete constant, so any property's ordinal is a valid
		// index, and entries not assigned below stay 0.
		propertyIndexes = new int[EWDPropriete.values().length];
		// Each assignment has its own try block. A constant that cannot be resolved at run time
		// then skips only its own entry, and class initialization carries on.
		try
		{
			propertyIndexes[EWDPropriete.PROP_ADRESSE.ordinal()] = 1;
		}
		catch( NoSuchFieldError ignore )
		{}
		try
		{
			propertyIndexes[EWDPropriete.PROP_PORT.ordinal()] = 2;
		}
		catch( NoSuchFieldError ignore )
		{}
		try
		{
			propertyIndexes[EWDPropriete.PROP_UTILISATEUR.ordinal()] = 3;
		}
		catch( NoSuchFieldError ignore )
		{}
		try
		{
			propertyIndexes[EWDPropriete.PROP_MOTDEPASSEUTILISATEUR.ordinal()] = 4;
		}
		catch( NoSuchFieldError ignore )
		{}
		try
		{
			propertyIndexes[EWDPropriete.PROP_CLEPRIVEE.ordinal()] = 5;
		}
		catch( NoSuchFieldError ignore )
		{}
		try
		{
			propertyIndexes[EWDPropriete.PROP_MOTDEPASSECLEPRIVEE.ordinal()] = 6;
		}
		catch( NoSuchFieldError ignore )
		{}
		try
		{
			propertyIndexes[EWDPropriete.PROP_TIMEOUTCONNEXION.ordinal()] = 7;
		}
		catch( NoSuchFieldError ignore )
		{}
	}
}
