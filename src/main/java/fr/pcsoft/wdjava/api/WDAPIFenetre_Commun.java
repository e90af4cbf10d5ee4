package fr.pcsoft.wdjava.api;

/**
 * Fonctions API de la catégorie Fenêtre communes à toutes les plateformes.
 */
public class WDAPIFenetre_Commun
{
}
