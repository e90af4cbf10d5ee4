package fr.pcsoft.wdjava.ui.style;

/**
 * Propriétés de style (voir {@link Style}).
 */
public abstract class StyleProperties extends Style
{
}
