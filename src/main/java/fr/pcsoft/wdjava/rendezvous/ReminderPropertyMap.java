/*
 * Maps EWDPropriete ordinals to reminder codes: PROP_DELAI to 1, PROP_TYPE to 2 and every other
 * property to 0.
 */
package fr.pcsoft.wdjava.rendezvous;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ReminderPropertyMap
{	
	static final int[] reminderPropertyOrdinals = new int[EWDPropriete.values().length];
	static
	{
		try
		{
			reminderPropertyOrdinals[EWDPropriete.PROP_DELAI.ordinal()] = 1;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			reminderPropertyOrdinals[EWDPropriete.PROP_TYPE.ordinal()] = 2;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
	}		
}
