package fr.pcsoft.wdjava.core.types.database;

/**
 * Base des éléments d'une source de données (rubriques).
 */
public abstract class ElementDonnee extends DataSourceBase
{
}
