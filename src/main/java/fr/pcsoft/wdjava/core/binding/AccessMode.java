package fr.pcsoft.wdjava.core.binding;

/**
 * Mode d'accès aux données d'un champ lié (table, liste, zone répétée).
 */
public enum AccessMode
{
	/**
	 * Données chargées en mémoire.
	 */
	MEMORY,

	/**
	 * Accès direct à la source de données (lecture au fur et à mesure).
	 */
	DIRECT_ACCESS
}
