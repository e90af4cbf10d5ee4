/*
 * Maps the ordinals of PROP_OPTION, PROP_PROCEDURE and PROP_PARAMETRE to 1, 2 and 3, and leaves
 * every other property at 0. A constant missing at runtime skips only its own entry.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.EWDPropriete;

class TaskConfigPropertyIndex
{
	final static int[] propertyOrdinals = new int[EWDPropriete.values().length];
	static
	{
		try
		{
			propertyOrdinals[EWDPropriete.PROP_OPTION.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_PROCEDURE.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_PARAMETRE.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex)
		{
		}
	}
}
