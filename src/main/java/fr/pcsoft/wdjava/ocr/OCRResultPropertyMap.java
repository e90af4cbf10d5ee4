/*
 * Maps each EWDPropriete ordinal to a result code from 1 to 3, leaving 0 for every other property.
 * Each assignment has its own try, so if a constant is missing at runtime, the NoSuchFieldError
 * skips only that entry.
 */
package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.EWDPropriete;

class OCRResultPropertyMap
{
	static final int[] propertyOrdinals = new int[EWDPropriete.values().length];
	static
	{
		try
		{
			propertyOrdinals[EWDPropriete.PROP_POLYGONE.ordinal()] = 1;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_TEXTE.ordinal()] = 2;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			propertyOrdinals[EWDPropriete.PROP_INDICECONFIANCE.ordinal()] = 3;
		}
		catch(NoSuchFieldError e)
		{
		}
	}
}
