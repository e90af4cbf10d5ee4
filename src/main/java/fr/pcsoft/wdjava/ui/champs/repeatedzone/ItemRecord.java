package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.color.ColorValue;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Répétition (ligne) d'une zone répétée ou d'une table : valeur de chaque attribut (par indice d'attribut), état,
 * drapeaux, rang d'affichage et informations annexes (taille mesurée, image, ...).
 */
public class ItemRecord extends WDObjet
{
	private AbstractZoneRepetee model;
	private WDObjet[] valeurs;
	private int flags = 0;
	private int row = -1;
	private HashMap<String, Object> infos = null;
	private HashMap<Integer, Object> proprietes = null;

	public ItemRecord(AbstractZoneRepetee model, WDObjet[] valeurs)
	{
		this.model = model;
		this.valeurs = valeurs != null ? valeurs : new WDObjet[0];
	}

	/**
	 * Valeur de l'attribut d'indice <code>indiceAttribut</code> (à partir de 0), null si la répétition n'en a pas.
	 */
	public WDObjet getAttributeValue(int indiceAttribut)
	{
		return indiceAttribut >= 0 && indiceAttribut < valeurs.length ? valeurs[indiceAttribut] : null;
	}

	public WDObjet getValue(int indiceAttribut)
	{
		return getAttributeValue(indiceAttribut);
	}

	public void setAttributeValue(int indiceAttribut, WDObjet valeur)
	{
		if (indiceAttribut < 0)
		{
			return;
		}
		if (indiceAttribut >= valeurs.length)
		{
			valeurs = Arrays.copyOf(valeurs, indiceAttribut + 1);
		}
		valeurs[indiceAttribut] = valeur;
		// la taille mesurée de la répétition n'est plus valable
		setProperty(10, null);
	}

	public final void setFlag(int flag, boolean actif)
	{
		flags = actif ? (flags | flag) : (flags & ~flag);
	}

	/**
	 * Etat de la répétition (0 : active, 4 : grisée) : les répétitions sont actives.
	 */
	public final int _getEtat()
	{
		return 0;
	}

	/**
	 * Rang (ligne d'affichage) de la répétition dans une zone répétée à plusieurs répétitions par ligne.
	 */
	public final int getRow()
	{
		return row;
	}

	public final void setRow(int row)
	{
		this.row = row;
	}

	/**
	 * Informations annexes nommées (ex : informations sur l'image de la répétition).
	 */
	public final void putInfo(String nom, Object info)
	{
		if (infos == null)
		{
			infos = new HashMap<String, Object>();
		}
		infos.put(nom, info);
	}

	public final Object getAttribute(String nom)
	{
		return infos != null ? infos.get(nom) : null;
	}

	/**
	 * Propriétés de rendu par code (10 : hauteur mesurée de la répétition, 11 : couleur de la ligne).
	 */
	public final Object getProperty(int code)
	{
		return proprietes != null ? proprietes.get(code) : null;
	}

	public final void setProperty(int code, Object valeur)
	{
		if (valeur == null)
		{
			if (proprietes != null)
			{
				proprietes.remove(code);
			}
			return;
		}
		if (proprietes == null)
		{
			proprietes = new HashMap<Integer, Object>();
		}
		proprietes.put(code, valeur);
	}

	/**
	 * Indice (à partir de 0) de la première répétition du groupe de la rupture <code>indiceRupture</code> auquel
	 * appartient la répétition, -1 s'il n'est pas connu (la zone n'a pas de rupture).
	 */
	public final int getIndiceHautRupture(int indiceRupture)
	{
		return -1;
	}

	/**
	 * Indique si le groupe de la rupture <code>indiceRupture</code> commençant à cette répétition est enroulé (la
	 * zone n'a pas de rupture).
	 */
	public final boolean isRuptureCollapsed(int indiceRupture)
	{
		return false;
	}

	/**
	 * Couleur propre de la ligne (propriété Couleur de la ligne), null pour la couleur des lignes de la table.
	 */
	public final ColorValue getRowColor()
	{
		return (ColorValue) getProperty(11);
	}

	@Override
	public void release()
	{
		model = null;
		valeurs = new WDObjet[0];
		infos = null;
		proprietes = null;
	}

	@Override
	public boolean isReleased()
	{
		return model == null;
	}
}
