package fr.pcsoft.wdjava.core.poo;

/**
 * Instance d'objet dont les membres sont lus par leur nom (tri et recherche sur un membre).
 */
public interface ObjectInstance
{
}
