package fr.pcsoft.wdjava.core.application;

/**
 * Description d'une procédure en cours d'exécution, associée à son contexte d'exécution.
 */
public final class ProcedureInfo
{
}
