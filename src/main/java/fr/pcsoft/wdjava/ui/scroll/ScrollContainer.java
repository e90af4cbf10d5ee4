package fr.pcsoft.wdjava.ui.scroll;

/**
 * Conteneur défilant.
 */
public interface ScrollContainer
{
}
