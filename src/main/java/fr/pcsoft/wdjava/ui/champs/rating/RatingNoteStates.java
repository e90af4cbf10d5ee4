package fr.pcsoft.wdjava.ui.champs.rating;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Correspondance entre les propriétés de saisie obligatoire et les cas traités par le champ notation.
 */
class RatingNoteStates
{
	static final int[] propertyStateIndex = new int[EWDPropriete.values().length];

	static
	{
		propertyStateIndex[EWDPropriete.PROP_TEXTESAISIEOBLIGATOIRE.ordinal()] = 1;
		propertyStateIndex[EWDPropriete.PROP_SAISIEINVALIDEBLOQUANTE.ordinal()] = 2;
		propertyStateIndex[EWDPropriete.PROP_SAISIEOBLIGATOIRE.ordinal()] = 3;
	}
}
