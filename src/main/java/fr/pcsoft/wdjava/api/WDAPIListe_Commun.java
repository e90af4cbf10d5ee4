package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

/**
 * Fonctions WLangage des champs liste et combo communes aux plateformes.
 */
public class WDAPIListe_Commun
{
	/**
	 * Résout le paramètre (champ ou nom de champ, "" pour le champ en cours) en champ du type demandé.
	 *
	 * @param position rang du paramètre dans l'appel.
	 * @param erreur   true pour déclencher une erreur si le paramètre n'est pas un champ du type demandé.
	 * @return le champ, ou null s'il n'est pas du type demandé.
	 */
	protected static <T> T getTypedControl(WDObjet champ, int position, boolean erreur, Class<T> classe)
	{
		try
		{
			return ObjetLookup.getTypedObjet(champ, classe);
		}
		catch (SimpleException e)
		{
			if (erreur)
			{
				WDErreurManager.raiseErrors(new String[] { e.getMessage() });
			}
		}
		catch (ObjectMessageException e)
		{
			if (erreur)
			{
				WDErreurManager.raiseErrors(new String[] { e.describeError(1000) });
			}
		}
		return null;
	}
}
