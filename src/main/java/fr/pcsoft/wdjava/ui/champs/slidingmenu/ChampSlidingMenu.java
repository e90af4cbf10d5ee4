package fr.pcsoft.wdjava.ui.champs.slidingmenu;

/**
 * Champ menu coulissant (volet latéral d'une fenêtre).
 */
public interface ChampSlidingMenu
{
}
