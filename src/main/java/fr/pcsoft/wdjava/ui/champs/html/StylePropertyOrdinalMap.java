package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Maps property ordinals to switch indices for the style properties
class StylePropertyOrdinalMap
{
	static final int[] ordinals;
	static
	{
		ordinals = new int[EWDPropriete.values().length];
		try
		{
			ordinals[EWDPropriete.PROP_NOM.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}

		try
		{
			ordinals[EWDPropriete.PROP_POLICE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}
	}
}
