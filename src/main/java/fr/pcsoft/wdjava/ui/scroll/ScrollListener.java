package fr.pcsoft.wdjava.ui.scroll;

/**
 * Ecouteur du défilement d'une vue défilante.
 */
public interface ScrollListener
{
	/**
	 * @param vue vue qui a défilé
	 * @param x nouvelle position horizontale
	 * @param y nouvelle position verticale
	 * @param parScroller vrai si le défilement vient d'une animation (lancer) et non d'un geste direct
	 */
	void onScrollChanged(ScrollableView vue, int x, int y, boolean parScroller);
}
