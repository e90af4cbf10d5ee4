package fr.pcsoft.wdjava.core;

/**
 * Objet qui tient lieu d'une autre valeur : la lecture, l'écriture et les opérateurs s'appliquent à la valeur
 * représentée ({@link #getProxiedValue()}).
 */
public abstract class WDObjetProxy extends WDObjet
{
	/**
	 * Valeur représentée par le proxy (null si aucune).
	 */
	public WDObjet getProxiedValue()
	{
		return null;
	}

	@Override
	public WDObjet getValeur()
	{
		final WDObjet valeur = getProxiedValue();
		return valeur != null ? valeur : NULL;
	}

	/**
	 * Type étendu de la valeur (par défaut le type de la valeur).
	 */
	public int getTypeVarExt()
	{
		return getTypeVar();
	}

	/**
	 * Indique si le proxy a été libéré.
	 */
	public boolean isReleased()
	{
		return false;
	}
}
