package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Objet d'accès aux données dont la configuration est mémorisée avec la connexion.
 */
public interface Storable
{
}
