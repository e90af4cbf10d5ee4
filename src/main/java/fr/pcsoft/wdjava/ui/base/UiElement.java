package fr.pcsoft.wdjava.ui.base;

/**
 * Élément graphique vu par les widgets (marqueur commun aux éléments affichables).
 */
public interface UiElement
{
}
