package fr.pcsoft.wdjava.core.poo;

/**
 * Instance de structure : ses membres se lisent et s'écrivent en une chaîne.
 */
public interface StructureInstance extends ClasseMembres
{
}
