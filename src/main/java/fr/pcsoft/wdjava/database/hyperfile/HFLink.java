package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Liaison de l'analyse entre deux fichiers de données.
 */
public class HFLink
{
}
