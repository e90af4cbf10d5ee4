package fr.pcsoft.wdjava.ui.tooltip;

/**
 * Disposition des éléments d'une bulle : côte à côte (HORIZONTAL) ou les uns sous les autres (VERTICAL).
 */
public enum BubbleDirection
{
	HORIZONTAL,
	VERTICAL
}
