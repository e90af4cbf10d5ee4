package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Erreur non fatale propagée par son gestionnaire de traitement d'erreur,
 * avec la valeur que doit renvoyer la fonction en erreur.
 */
public class WDErreurNonFatale extends WDException
{
	private WDObjet resultat = null;

	public WDErreurNonFatale(String message)
	{
		super(message);
	}

	/**
	 * Fixe la valeur que renvoie la fonction en erreur.
	 */
	public void setResult(WDObjet resultat)
	{
		this.resultat = resultat;
	}
}
