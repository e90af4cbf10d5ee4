package fr.pcsoft.wdjava.core.element;

/**
 * Élément du framework (champ, vue...) reconnu par son interface.
 */
public interface CoreElement
{
}
