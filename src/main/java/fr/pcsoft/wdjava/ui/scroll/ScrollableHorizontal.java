package fr.pcsoft.wdjava.ui.scroll;

/**
 * Vue capable de défiler horizontalement.
 */
public interface ScrollableHorizontal
{
	boolean canScrollHorizontally(int direction);
}
