/*
 * Maps each EWDPropriete ordinal to a case number from 1 to 8 for branching, so PROP_TAILLE's slot
 * holds 8; every other property keeps 0.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Correspondance entre les propriétés d'une information de version (WDInfoVersion) et les cas traités
 * par ses accesseurs ; les autres propriétés ont l'indice 0.
 */
class PropertyOrdinalMap
{
	/**
	 * One slot per enum constant, zero-filled by Java.
	 */
	static final int[]	ordinalMap	= new int[EWDPropriete.values().length];

	static
	{
		// Each assignment has its own try, so a constant missing at run time throws
		// NoSuchFieldError and leaves only its own slot at 0 while the rest still get filled.
		try
		{
			ordinalMap[EWDPropriete.PROP_ACTIVE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMap[EWDPropriete.PROP_INTERDIT.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMap[EWDPropriete.PROP_FORCE.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMap[EWDPropriete.PROP_NUMEROVERSION.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMap[EWDPropriete.PROP_COMMENTAIRE.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMap[EWDPropriete.PROP_PARTIEDATE.ordinal()] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMap[EWDPropriete.PROP_DATE.ordinal()] = 7;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMap[EWDPropriete.PROP_TAILLE.ordinal()] = 8;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
