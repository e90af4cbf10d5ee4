package fr.pcsoft.wdjava.ui.menu;

/**
 * Option du menu principal d'une fenêtre.
 */
public class OptionMenu extends WDOptionMenu
{
}
