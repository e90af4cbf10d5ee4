package fr.pcsoft.wdjava.ws;

/**
 * Élément d'un service web dont les sous-éléments sont accessibles par leur nom.
 */
public interface WDElementCle extends NamedBuilder
{
}
