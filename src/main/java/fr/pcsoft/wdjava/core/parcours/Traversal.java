package fr.pcsoft.wdjava.core.parcours;

/**
 * Marque d'un objet dont les éléments peuvent être parcourus (POUR TOUT).
 */
public interface Traversal extends Browsable
{
}
