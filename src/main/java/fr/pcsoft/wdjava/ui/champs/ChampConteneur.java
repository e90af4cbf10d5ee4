package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ contenant d'autres champs.
 */
public interface ChampConteneur extends WindowContainer
{
}
