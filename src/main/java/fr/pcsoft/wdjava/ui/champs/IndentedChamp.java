package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ affiché en cellule de table avec le retrait gauche de la table (ex : colonne arbre).
 */
public interface IndentedChamp
{
}
