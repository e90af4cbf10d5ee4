package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Contexte HyperFile (fichiers, requêtes et connexions) d'un élément du projet.
 */
public interface ContexteHF extends HFSessionContext
{
}
