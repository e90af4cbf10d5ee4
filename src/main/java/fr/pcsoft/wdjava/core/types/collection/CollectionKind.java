package fr.pcsoft.wdjava.core.types.collection;

/**
 * Nature d'une collection WLangage : pile, file ou liste.
 */
public enum CollectionKind
{
	STACK,
	QUEUE,
	LIST
}
