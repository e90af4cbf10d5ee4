package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * Opérateur d'indirection { } du WLangage : retrouve un élément (champ, variable, membre) à partir de son nom
 * complet, les parties étant séparées par des points.
 */
public final class WDIndirection
{
	private WDIndirection()
	{
	}

	/**
	 * Résout le nom et déclenche une erreur si l'élément est introuvable.
	 * 
	 * @param p_nom
	 *            nom complet de l'élément ("FEN_Saisie.SAI_Nom")
	 * @param p_genre
	 *            genre d'élément recherché (indIndirection...)
	 */
	public static WDObjet get(String p_nom, int p_genre)
	{
		final WDObjet res = get2(p_nom, p_genre);
		if (res == null)
		{
			WDErreurManager.declencherErreur("L'élément " + p_nom + " est inconnu.");
		}
		return res;
	}

	/**
	 * Résout le nom, renvoie null si l'élément est introuvable.
	 * 
	 * @see #get(String, int)
	 */
	public static WDObjet get2(String p_nom, int p_genre)
	{
		if (p_nom == null)
		{
			return null;
		}
		final String nom = p_nom.trim();
		if (nom.length() == 0)
		{
			return null;
		}
		final String[] parties = nom.split("\\.");
		final WDContexte contexte = WDAppelContexte.getContexte();
		// Le premier nom est cherché dans l'objet en cours, puis dans sa fenêtre
		WDObjet res = chercher(contexte.getObjetCourant(), parties[0].trim());
		if (res == null)
		{
			final Object fenetre = contexte.getCurrentWindow();
			if (fenetre instanceof WDObjet)
			{
				res = chercher((WDObjet) fenetre, parties[0].trim());
			}
		}
		for (int i = 1; res != null && i < parties.length; i++)
		{
			res = res.getElement(parties[i].trim(), false);
		}
		return res;
	}

	private static WDObjet chercher(WDObjet p_conteneur, String p_nom)
	{
		return p_conteneur == null ? null : p_conteneur.getElement(p_nom, false);
	}
}
