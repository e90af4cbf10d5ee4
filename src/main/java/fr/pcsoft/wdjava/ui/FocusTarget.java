package fr.pcsoft.wdjava.ui;

/**
 * Cible de focus enregistrée auprès du gestionnaire de focus lorsqu'elle prend le focus.
 */
public interface FocusTarget
{
}
