package fr.pcsoft.wdjava.ui.dessin;

/**
 * Champ sur lequel les fonctions de dessin peuvent dessiner.
 */
public interface DrawingSurface
{
}
