package fr.pcsoft.wdjava.core;

/**
 * Source d'un callback : tout ce qui désigne une procédure à appeler
 * (nom de procédure, variable de type Procédure, callback déjà résolu).
 * Résolue en {@link WDCallback} par ses utilisateurs.
 */
public interface CallbackSource
{
}
