/*
 * Maps seven EWDPropriete constants, by ordinal, to case numbers 1 to 7 in a table filled once
 * when the class loads.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Numéros des propriétés de fichier traitées par ClauseParser.getProp.
 */
final class ProprieteSwitchMap
{
	/**
	 * Sized to the enum so every ordinal is a valid index; a slot left at 0 means the property has
	 * no case.
	 */
	static final int[] ordinaux = new int[EWDPropriete.values().length];

	static
	{
		// Each assignment has its own try, so a constant missing at run time (NoSuchFieldError)
		// leaves only its own slot at 0.
		try
		{
			ordinaux[EWDPropriete.PROP_ENCHARGE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinaux[EWDPropriete.PROP_NUMERO.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinaux[EWDPropriete.PROP_NBOCCURRENCE.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinaux[EWDPropriete.PROP_ETAT.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinaux[EWDPropriete.PROP_CHEMIN.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinaux[EWDPropriete.PROP_NOM.ordinal()] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinaux[EWDPropriete.PROP_TYPE.ordinal()] = 7;
		}
		catch (NoSuchFieldError e)
		{
		}
	}

	private ProprieteSwitchMap()
	{
	}
}
