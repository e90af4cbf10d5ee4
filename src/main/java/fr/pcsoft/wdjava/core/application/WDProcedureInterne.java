package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.types.WDProcedure;

/**
 * Procédure interne (déclarée dans un traitement) : une procédure dont l'appel est donné par son
 * callback.
 */
public class WDProcedureInterne extends WDProcedure
{
	public WDProcedureInterne(WDCallback callback)
	{
		super(callback);
	}

	/**
	 * @param suffixe vrai si le nom recherché portait le suffixe d'appel : la procédure est la même
	 * @param nbParametres nombre de paramètres de l'appel
	 * @return l'appel de la procédure
	 */
	public WDCallback getCallback(boolean suffixe, int nbParametres)
	{
		return getCallback(nbParametres);
	}
}
