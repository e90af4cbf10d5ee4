package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Maps property ordinals to switch indices for the URL property
class UrlPropertyOrdinalMap
{
	static final int[] ordinals;
	static
	{
		ordinals = new int[EWDPropriete.values().length];
		try
		{
			ordinals[EWDPropriete.PROP_URL.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}
	}
}
