package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Attribut d'un champ : une propriété du champ (sa valeur, sa couleur, ...) dont la valeur change d'une répétition à
 * l'autre de la zone répétée ou de la table qui contient le champ.
 */
public abstract class ChampAttribut extends UIElement
{
	/**
	 * Champ dont l'attribut porte une propriété.
	 */
	protected ChampHost champ;

	/**
	 * Propriété du champ associée à l'attribut.
	 */
	protected final EWDPropriete propriete;

	/**
	 * Valeur de la propriété du champ à la création de l'attribut : valeur des répétitions qui n'en ont pas.
	 */
	private WDObjet valeurDefaut = null;

	protected ChampAttribut(String nom, EWDPropriete propriete, ChampHost champ)
	{
		this.nom = nom;
		this.propriete = propriete;
		this.champ = champ;
		if (champ != null)
		{
			valeurDefaut = champ.getValeurPropriete(propriete);
			if (valeurDefaut != null)
			{
				valeurDefaut = valeurDefaut.getClone();
			}
			champ.ajouterAttribut(this);
		}
	}

	public final EWDPropriete getProprieteAssocie()
	{
		return propriete;
	}

	public final ChampHost getChampAssocie()
	{
		return champ;
	}

	/**
	 * Indice (à partir de 0) de la valeur de l'attribut dans les répétitions.
	 */
	public abstract int getIndiceAttribut();

	public WDObjet getValeurDefautAttribut()
	{
		return valeurDefaut;
	}

	/**
	 * Donne au champ (le champ associé ou son clone affiché dans une répétition) la valeur de l'attribut pour la
	 * répétition, ou la valeur par défaut si la répétition n'en a pas.
	 */
	public void affecterValeurChampAssocie(ChampHost champ, WDObjet valeur)
	{
		if (valeur == null)
		{
			valeur = getValeurDefautAttribut();
		}
		if (valeur != null)
		{
			champ.affecterPropriete(propriete, valeur);
		}
	}

	@Override
	public void release()
	{
		champ = null;
		valeurDefaut = null;
		super.release();
	}
}
