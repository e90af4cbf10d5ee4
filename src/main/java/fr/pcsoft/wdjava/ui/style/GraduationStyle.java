package fr.pcsoft.wdjava.ui.style;

/**
 * Style des graduations (d'une jauge).
 */
public abstract class GraduationStyle extends Style
{
}
