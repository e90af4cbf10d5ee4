package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Accès aux propriétés d'un champ pour une ligne donnée d'une table ou d'une zone répétée (ZR[i].Champ,
 * Colonne[i]) : lire ou modifier une propriété (ou la valeur) passe par la ligne.
 */
public abstract class ChampPropertyAccessor extends UIElement
{
	/**
	 * Champ dont on lit les propriétés.
	 */
	protected final ChampHost champ;

	/**
	 * Ligne (indice à partir de 0).
	 */
	protected final int rowIndex;

	protected ChampPropertyAccessor(ChampHost champ, int rowIndex)
	{
		this.champ = champ;
		this.rowIndex = rowIndex;
		this.nom = champ != null ? champ.getName() : "";
	}

	protected abstract void setPropertyValue(EWDPropriete propriete, WDObjet valeur);

	protected abstract WDObjet getPropertyValue(EWDPropriete propriete);

	protected WDObjet getProperty(EWDPropriete propriete)
	{
		return getPropertyValue(propriete);
	}

	protected void setProperty(EWDPropriete propriete, WDObjet valeur)
	{
		setPropertyValue(propriete, valeur);
	}

	/**
	 * Elément (table, zone répétée) dont la ligne est lue.
	 */
	public abstract UIElement getParentElement();

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		return getProperty(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		setProperty(propriete, valeur);
	}

	@Override
	public WDObjet getValeur()
	{
		return getProperty(EWDPropriete.PROP_VALEUR);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setProperty(EWDPropriete.PROP_VALEUR, valeur);
	}

	@Override
	public String getString()
	{
		final WDObjet valeur = getValeur();
		return valeur != null ? valeur.getString() : "";
	}
}
