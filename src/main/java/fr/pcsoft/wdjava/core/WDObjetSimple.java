package fr.pcsoft.wdjava.core;

/**
 * Base des valeurs simples (non composées) du WLangage : la valeur de l'objet est l'objet lui-même.
 */
public abstract class WDObjetSimple extends WDObjet
{
	@Override
	public WDObjet getValeur()
	{
		return this;
	}

	/**
	 * Valeur réelle d'un opérande des opérateurs arithmétiques.
	 */
	protected double getValeurReelle(WDObjet operande)
	{
		return operande.getDouble();
	}
}
