package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Fichier cité dans une requête SQL analysée : ses rubriques et ses noms.
 */
public interface FileParsing
{
	HFField findRubrique(String nom);

	String getNomAffiche(boolean avecNomBase, SqlQueryBuilder dialecte);

	String getName();
}
