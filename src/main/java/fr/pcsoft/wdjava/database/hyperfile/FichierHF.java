package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Fichier de données auquel des variables (classes, structures) se lient par le nom de leurs membres.
 */
public interface FichierHF extends HFFieldOwner
{
}
