package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;

/**
 * Traitement des paramètres reçus par les procédures WLangage.
 */
public final class WDParametre
{
	private WDParametre()
	{
	}

	/**
	 * Valeur locale d'un paramètre reçu.
	 * @param parametre valeur passée par l'appelant
	 * @param rang rang du paramètre dans la déclaration (à partir de 1)
	 * @param local vrai si le paramètre est déclaré LOCAL : la procédure travaille sur une copie
	 * @param type type déclaré du paramètre (0 : non typé) ; un paramètre typé reçoit une copie convertie dans ce type
	 * @return l'objet sur lequel la procédure travaille
	 */
	public static WDObjet traiterParametre(WDObjet parametre, int rang, boolean local, int type)
	{
		if (parametre == null)
		{
			return null;
		}
		if (type != 0)
		{
			WDObjet converti = ObjetAllocator.createByTypeFromObjet(type, parametre);
			if (converti != null)
			{
				return converti;
			}
		}
		if (local)
		{
			return copie(parametre);
		}
		return parametre;
	}

	/**
	 * Les paramètres d'un traitement non bloquant (thread, tâche parallèle...) sont remplacés par des copies
	 * de leurs valeurs : le traitement ne partage ainsi aucune variable ni aucun champ avec l'appelant.
	 */
	public static void traiterParametreTraitementNonBloquant(WDObjet[] parametres)
	{
		if (parametres == null)
		{
			return;
		}
		for (int i = 0; i < parametres.length; i++)
		{
			if (parametres[i] != null)
			{
				parametres[i] = copie(parametres[i]);
			}
		}
	}

	/**
	 * Copie de la valeur d'un objet (la valeur d'un champ, d'une référence...).
	 */
	private static WDObjet copie(WDObjet objet)
	{
		WDObjet valeur = objet.getValeur();
		if (valeur == null)
		{
			valeur = objet;
		}
		WDObjet clone = valeur.getClone();
		return clone != null ? clone : valeur;
	}
}
