package fr.pcsoft.wdjava.api;

/**
 * Fonctions API de la catégorie HFSQL (fichiers de données, requêtes et connexions).
 */
public class WDAPIHF
{
}
