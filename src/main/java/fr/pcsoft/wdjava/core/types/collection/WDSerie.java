package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDAbstractObjet;

/**
 * Série de valeurs (liste entre crochets ou entre parenthèses), affectée élément par élément.
 */
public class WDSerie extends WDAbstractObjet
{
	private final WDObjet[] elements;

	public WDSerie(WDObjet[] elements)
	{
		this.elements = elements;
	}

	public WDObjet[] getElements()
	{
		return elements;
	}

	@Override
	public boolean isSerie()
	{
		return true;
	}
}
