package fr.pcsoft.wdjava.ui.champs.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Maps property ordinals to switch indices for the PDF reader properties (1 path, 2 current page, 3 page count)
class PdfPropertyIndex
{
	static final int[] propertyIndex;
	static
	{
		propertyIndex = new int[EWDPropriete.values().length];
		try
		{
			propertyIndex[EWDPropriete.PROP_CHEMIN.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}
		try
		{
			propertyIndex[EWDPropriete.PROP_PAGE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}
		try
		{
			propertyIndex[EWDPropriete.PROP_NOMBREPAGE.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}
	}
}
