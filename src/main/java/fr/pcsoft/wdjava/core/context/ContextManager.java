package fr.pcsoft.wdjava.core.context;

/**
 * Ouverture des contextes d'appel : voir {@link ContextRegistry}.
 */
public class ContextManager extends ContextRegistry
{
}
