/*
 * Maps each EWDPropriete ordinal to an option code from 1 to 3, leaving 0 for every other
 * property. Each assignment has its own try, so if a constant is missing from the enum at runtime,
 * the NoSuchFieldError skips only that entry.
 */
package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.EWDPropriete;

class OCROptionPropertyMap
{
	static final int[] propertyOrdinals = new int[EWDPropriete.values().length];
	static
	{
		try
		{
			propertyOrdinals[EWDPropriete.PROP_LISTEMOT.ordinal()] = 1;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_AVECCORRECTEURLINGUISTIQUE.ordinal()] = 2;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_NOMBREUNIQUEMENT.ordinal()] = 3;
		}
		catch(NoSuchFieldError e)
		{
		}
	}
}
