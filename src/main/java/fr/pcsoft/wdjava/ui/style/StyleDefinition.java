package fr.pcsoft.wdjava.ui.style;

/**
 * Définition d'un style pouvant servir de style parent (voir {@link Style}).
 */
public interface StyleDefinition extends ElementStyle
{
}
