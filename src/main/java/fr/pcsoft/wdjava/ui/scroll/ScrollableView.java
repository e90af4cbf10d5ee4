/*
 * Scroll offset in pixels, read and set along either axis.
 */
package fr.pcsoft.wdjava.ui.scroll;

/**
 * Vue défilante.
 */
public interface ScrollableView
{
	int getScrollX();

	int getScrollY();

	void scrollTo(int x, int y);
}
