package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Maps property ordinals to switch indices for the HTML editor properties
class EditorPropertyOrdinalMap
{
	static final int[] ordinals;
	static
	{
		ordinals = new int[EWDPropriete.values().length];
		try
		{
			ordinals[EWDPropriete.PROP_BARREOUTILSVISIBLE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}

		try
		{
			ordinals[EWDPropriete.PROP_BODY.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}

		try
		{
			ordinals[EWDPropriete.PROP_SELECTION.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}
		
		try
		{
			ordinals[EWDPropriete.PROP_TEXTESANSFORMAT.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}
		
		try
		{
			ordinals[EWDPropriete.PROP_VALEURAFFICHEE.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}
	}
}
