package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Nature de la source de données demandée au contexte HF.
 */
public enum HFSourceOptions
{
	/** Connexion nommée */
	SOURCECONNEXION,
	/** Fichier de données ou requête par son nom */
	SOURCECLAUSE,
	/** Requête décrite (créée au besoin) */
	SOURCEDEF,
	/** Rubrique du fichier courant */
	DEFAUTSOURCE
}
