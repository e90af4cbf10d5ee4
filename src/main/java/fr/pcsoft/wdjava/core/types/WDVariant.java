package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetProxy;

/**
 * Variant : contient une valeur de n'importe quel type ; une affectation remplace la valeur contenue
 * (par une copie) et son type.
 */
public class WDVariant extends WDObjetProxy
{
	private WDObjet valeur;

	/** Variant vide (valeur Null). */
	public WDVariant()
	{
		this(null);
	}

	public WDVariant(WDObjet valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public WDObjet getProxiedValue()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet source)
	{
		final WDObjet v = source != null ? source.getValeur() : null;
		valeur = v != null ? v.getClone() : null;
	}

	@Override
	public void razVariable()
	{
		valeur = null;
	}
}
