package fr.pcsoft.wdjava.ui.champs;

/**
 * Etat de validation de la saisie d'un champ : indéterminé, correct, vide (saisie obligatoire) ou invalide.
 */
public enum AbstractZoneRepetee
{
	UNDEF,
	OK,
	EMPTY,
	INVALID
}
