package fr.pcsoft.wdjava.api;

/**
 * Fonctions WLangage des collections (piles, files, listes) : porte la dépendance
 * déclarée par {@link fr.pcsoft.wdjava.core.types.collection.WDPile},
 * {@link fr.pcsoft.wdjava.core.types.collection.WDFile} et {@link fr.pcsoft.wdjava.core.types.collection.WDListeWL}.
 */
public class WDAPICollection
{
	private WDAPICollection()
	{
	}
}
