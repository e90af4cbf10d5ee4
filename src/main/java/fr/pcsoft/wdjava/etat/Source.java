package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Elément d'un état (l'état lui-même, ses blocs, ses champs) : il a un identifiant unique dans l'état et
 * des traitements dont le code peut être vide.
 */
public abstract class Source extends UIElement
{
	/**
	 * Le traitement d'ouverture a-t-il été exécuté ?
	 */
	protected boolean trtOuvertureExecutee = false;

	/**
	 * Identifiant unique de l'élément dans l'état, fixé par le code généré (0 sinon).
	 */
	protected long quid = 0;

	public final long getQUID()
	{
		return quid;
	}

	/**
	 * Le traitement <code>idTraitement</code> n'a-t-il pas de code ? Par défaut aucun traitement n'a de code :
	 * les éléments générés redéfinissent cette méthode pour les traitements qu'ils ont.
	 */
	public boolean isTraitementVide(int idTraitement)
	{
		return true;
	}

	/**
	 * Etat qui contient l'élément (null si l'élément n'est dans aucun état).
	 */
	public WDEtat getEtatParent()
	{
		Object courant = getPere();
		while (courant instanceof UIElement)
		{
			if (courant instanceof WDEtat)
			{
				return (WDEtat) courant;
			}
			courant = ((UIElement) courant).getPere();
		}
		return null;
	}
}
