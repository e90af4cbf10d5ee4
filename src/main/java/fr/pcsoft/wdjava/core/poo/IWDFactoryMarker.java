package fr.pcsoft.wdjava.core.poo;

/**
 * Marque les classes dont l'allocateur fournit directement la valeur (sans instance qui l'enveloppe).
 */
public interface IWDFactoryMarker
{
}
