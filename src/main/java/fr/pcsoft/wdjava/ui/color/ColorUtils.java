package fr.pcsoft.wdjava.ui.color;

/**
 * Outils de couleur : voir {@link ColorUtils2}.
 */
public class ColorUtils extends ColorUtils2
{
}
