package fr.pcsoft.wdjava.ui.scroll;

/**
 * Champ contenant une vue défilante dont il suit le défilement.
 */
public interface ViewContainer extends ScrollListener
{
}
