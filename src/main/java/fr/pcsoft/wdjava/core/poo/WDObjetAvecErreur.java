package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetProxy;
import fr.pcsoft.wdjava.core.exception.WDException;

/**
 * Valeur accompagnée de l'erreur survenue en la produisant (résultat d'une opération en échec) : la valeur est
 * celle de l'objet.
 */
public class WDObjetAvecErreur extends WDObjetProxy
{
	private WDObjet objet;
	private WDException erreur;

	public WDObjetAvecErreur(WDObjet p_objet, WDException p_erreur)
	{
		this.objet = p_objet;
		this.erreur = p_erreur;
	}

	@Override
	public WDObjet getProxiedValue()
	{
		return this.objet;
	}

	@Override
	public void release()
	{
		this.objet = null;
		this.erreur = null;
	}
}
