package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Maps property ordinals to switch indices for the working directory property
class WorkingDirPropertyIndex
{
	static final int[] indexByProperty;
	static
	{
		indexByProperty = new int[EWDPropriete.values().length];
		try
		{
			indexByProperty[EWDPropriete.PROP_CHEMIN.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{ // Nothing to do
		}
	}
}
