/*
 * Lookup table from an EWDPropriete ordinal to a small code, 1 to 21, for the event properties
 * listed below. Every other property keeps 0, the array default. The array is sized from the
 * enum's constant count when the class loads, so every ordinal of that enum indexes it within
 * range.
 */
package fr.pcsoft.wdjava.rendezvous;

import fr.pcsoft.wdjava.core.EWDPropriete;

class EventPropertyMap
{	
	/**
	 * Read as eventPropertyOrdinals[p.ordinal()]: PROP_TITRE gives 4 and PROP_LIEU gives 9, while
	 * any unlisted property gives 0.
	 */
	static final int[] eventPropertyOrdinals = new int[EWDPropriete.values().length];
	static
	{
		// Each assignment has its own try, so a constant missing from the EWDPropriete loaded at
		// run time raises NoSuchFieldError for that entry only and leaves the other codes set.
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_CALENDRIER.ordinal()] = 1;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_RAPPEL.ordinal()] = 2;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_ID.ordinal()] = 3;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_TITRE.ordinal()] = 4;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_AUTEUR.ordinal()] = 5;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_CONTENU.ordinal()] = 6;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_DATEDEBUT.ordinal()] = 7;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_DATEFIN.ordinal()] = 8;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_LIEU.ordinal()] = 9;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_INVITE.ordinal()] = 10;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_FUSEAUHORAIRE.ordinal()] = 11;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_JOURNEEENTIERE.ordinal()] = 12;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_RESSOURCE.ordinal()] = 13;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_CATEGORIE.ordinal()] = 14;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_COULEURFOND.ordinal()] = 15;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_IMAGE.ordinal()] = 16;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_IMPORTANCE.ordinal()] = 17;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_NOTE.ordinal()] = 18;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_REPETITION.ordinal()] = 19;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			eventPropertyOrdinals[EWDPropriete.PROP_AVECREPETITION.ordinal()] = 20;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
		try
		{
			// Codes run one after another from 1 to 21; another property would go in its own try
			// block with the next unused number.
			eventPropertyOrdinals[EWDPropriete.PROP_ORDRE.ordinal()] = 21;
		}
		catch (NoSuchFieldError nsfe)
		{
		}
	}
	
}
