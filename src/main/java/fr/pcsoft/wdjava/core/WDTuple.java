package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.collection.WDSerie;

/**
 * Valeurs multiples renvoyées par une fonction : une série de valeurs, dans l'ordre.
 */
public class WDTuple extends WDSerie
{
	public WDTuple(WDObjet... valeurs)
	{
		super(valeurs);
	}
}
