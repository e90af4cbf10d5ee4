package fr.pcsoft.wdjava.ui;

/**
 * Champ pouvant être le champ ayant le focus.
 */
public interface ChampFocusable
{
}
