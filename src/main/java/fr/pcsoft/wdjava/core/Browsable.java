package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Valeur qui en désigne une autre (référence, propriété, élément d'une collection...).
 * <br>Toutes les opérations sur la valeur s'appliquent à l'objet désigné par {@link #getRefProxy()}.
 */
public abstract class Browsable extends WDObjet
{
	protected Browsable()
	{
	}

	/**
	 * @return l'objet désigné.
	 */
	@Override
	public abstract WDObjet getRefProxy();

	/**
	 * La valeur est celle de l'objet désigné.
	 */
	@Override
	public WDObjet getValeur()
	{
		return getRefProxy();
	}

	/**
	 * @return le nombre d'occurrences désignées.
	 */
	public WDEntier4 getOccurrence()
	{
		return new WDEntier4(getRefProxy() != null ? 1 : 0);
	}
}
