package fr.pcsoft.wdjava.ui.pagecache;

/**
 * Marqueur pour les vues dont la capture se fait par dessin direct dans un canvas (sans cache de dessin).
 */
public interface PageSource {
}
