package fr.pcsoft.wdjava.ui.champs;

/**
 * Interface commune des interfaces décrivant un aspect d'un champ (saisie, cellule de table...).
 */
public interface ChampInterface
{
}
