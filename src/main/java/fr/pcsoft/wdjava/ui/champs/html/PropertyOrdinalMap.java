package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Maps property ordinals to switch indices for the fragment properties
class PropertyOrdinalMap
{
	static final int[] ordinals;
	static
	{
		ordinals = new int[EWDPropriete.values().length];
		try
		{
			ordinals[EWDPropriete.PROP_DEBUT.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}

		try
		{
			ordinals[EWDPropriete.PROP_FIN.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}

		try
		{
			ordinals[EWDPropriete.PROP_TEXTE.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}

		try
		{
			ordinals[EWDPropriete.PROP_HTML.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}

		try
		{
			ordinals[EWDPropriete.PROP_HTMLNOEUD.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}
	}
}
