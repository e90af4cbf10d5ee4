/*
 * Maps each EWDPropriete constant from PROP_ANNULEE through
 * __PROP_MES_TACHES_PARALLELES_PRECEDENTES to the indices 1 to 7 by ordinal, and every other
 * property stays at 0. Each entry has its own try, so a constant missing from the runtime enum
 * raises NoSuchFieldError and skips only that entry.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.EWDPropriete;

class TaskPropertyIndex
{
	final static int[] propertyOrdinals = new int[EWDPropriete.values().length];
	static
	{
		try
		{
			propertyOrdinals[EWDPropriete.PROP_ANNULEE.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_TERMINEE.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_ETAT.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex)
		{
		}

		try
		{
			propertyOrdinals[EWDPropriete.PROP_IDENTIFIANT.ordinal()] = 4;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_VALEURRENVOYEE.ordinal()] = 5;
		}
		catch (NoSuchFieldError ex)
		{
		}

		try
		{
			propertyOrdinals[EWDPropriete.__PROP_MA_TACHE_PARALLELE_PRECEDENTE.ordinal()] = 6;
		}
		catch (NoSuchFieldError ex)
		{
		}

		try
		{
			propertyOrdinals[EWDPropriete.__PROP_MES_TACHES_PARALLELES_PRECEDENTES.ordinal()] = 7;
		}
		catch (NoSuchFieldError ex)
		{
		}
	}
}
