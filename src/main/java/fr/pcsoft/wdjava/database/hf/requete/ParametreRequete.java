package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.ElementDonnee;

/**
 * Paramètre d'une requête ({NomParamètre} dans son code SQL) : MaRequête.NomParamètre = valeur.
 */
public class ParametreRequete extends ElementDonnee
{
	private final String nom;
	private final RequeteHF requete;
	private WDObjet valeur = null;

	public ParametreRequete(String nom, RequeteHF requete)
	{
		this.nom = nom;
		this.requete = requete;
	}

	public final String getNomParametre()
	{
		return nom;
	}

	@Override
	public String getNom()
	{
		return nom;
	}

	public final RequeteHF getRequete()
	{
		return requete;
	}

	/**
	 * Vrai si une valeur a été donnée au paramètre depuis la dernière exécution.
	 */
	public final boolean estDefini()
	{
		return valeur != null;
	}

	@Override
	public WDObjet getValeur()
	{
		return valeur != null ? valeur : new WDChaine();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		this.valeur = valeur != null ? valeur.getClone() : null;
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	/**
	 * Copie du paramètre (avec sa valeur) pour une autre requête.
	 */
	public ParametreRequete copier(RequeteHF autreRequete)
	{
		ParametreRequete copie = new ParametreRequete(nom, autreRequete);
		copie.valeur = valeur;
		return copie;
	}

	@Override
	public void release()
	{
		valeur = null;
	}
}
