/*
 * Adds nothing to CollectionTraversal: its constructor passes every argument through unchanged, so
 * stepping, filling the variables and release all come from CollectionTraversalBase.
 */
package fr.pcsoft.wdjava.core.parcours.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Parcours des éléments d'une collection (nom français).
 */
public class CollectionParcours extends CollectionTraversal
{
	public CollectionParcours(IWDCollection collection, WDObjet variable, WDObjet indexVariable, WDObjet keyVariable, boolean reverse, boolean flexible)
	{
		super(collection, variable, indexVariable, keyVariable, reverse, flexible);
	}
}
