/*
 * Concrete CollectionTraversalBase with every hook left empty: each testParcours call moves one
 * position, forward or back, and writes the element and its 1-based position into the given
 * variables.
 */
package fr.pcsoft.wdjava.core.parcours.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Parcours simple des éléments d'une collection.
 */
public class CollectionTraversal extends CollectionTraversalBase
{
	public CollectionTraversal(IWDCollection collection, WDObjet variable, WDObjet indexVariable, WDObjet keyVariable, boolean reverse, boolean flexible)
	{
		super(collection, variable, indexVariable, keyVariable, reverse, flexible);
	}
}
