package fr.pcsoft.wdjava.core;

/**
 * Élément dont les méthodes peuvent être appelées comme procédures (callbacks) par leur nom.
 */
public interface CallbackTarget
{
}
