package fr.pcsoft.wdjava.core.parcours;

/**
 * Marque d'un objet qui peut être parcouru (POUR TOUT).
 */
public interface Browsable
{
}
