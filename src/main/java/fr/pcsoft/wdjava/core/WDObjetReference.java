package fr.pcsoft.wdjava.core;

/**
 * Variable qui référence un objet : la valeur de la variable est l'objet référencé ({@link #getRefProxy()}).
 */
public abstract class WDObjetReference extends WDObjet
{
	@Override
	public WDObjet getValeur()
	{
		final WDObjet reference = getRefProxy();
		return reference != null ? reference : NULL;
	}
}
