package fr.pcsoft.wdjava.database.hf.requete.parsing;

/**
 * Options des éléments de l'arbre SQL d'une requête.
 */
public enum EWDOptionRequete
{
	/** Indice d'une rubrique tableau */
	INDEX_RUB,
	/** Sous-requête SELECT de l'élément */
	SELECT,
	/** Négation de BETWEEN */
	NOT_BETWEEN,
	/** Négation de IN */
	NOT_IN,
	/** Type de la conversion (CAST) */
	TYPE_CAST,
	/** LIKE : commence par */
	LIKE_COMMENCE_PAR,
	/** LIKE : finit par */
	LIKE_FINI_PAR,
	/** LIKE : contient */
	LIKE_CONTIENT,
	/** Négation de LIKE */
	NOT_LIKE,
	/** LIKE sensible à la casse */
	LIKE_CASE_SENSITIVE,
	/** IS NOT NULL */
	NOT_NULL,
	/** MATCH AGAINST sur tous les mots */
	MATCH_AGAINST_ALL,
	/** Type de la sous-requête */
	TYPE_SOUS_REQUETE,
	/** Opérateur de la sous-requête (ANY, ALL...) */
	OPERATEUR_SOUS_REQUETE,
	/** Sens de tri */
	TRI
}
