package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Procédure appelée par le moteur des fichiers de données (HSurErreur, HSurAppel...),
 * exécutée dans le contexte HF qui l'a installée.
 */
public class WDCallbackHF
{
	private final WDCallback callback;
	private final WDHF_Contexte contexte;

	public WDCallbackHF(WDCallback callback, WDHF_Contexte contexte)
	{
		this.callback = callback;
		this.contexte = contexte;
	}

	public final WDCallback getCallback()
	{
		return callback;
	}

	public final WDHF_Contexte getContexte()
	{
		return contexte;
	}

	/**
	 * Appelée par le moteur : exécute la procédure avec le code et les paramètres reçus.
	 */
	public final WDObjet execute(int code, WDBaseException erreur, WDObjet... params)
	{
		return invoke(code, erreur, params);
	}

	protected WDObjet invoke(int code, WDBaseException erreur, WDObjet... params)
	{
		return callback.execute(code, erreur, params);
	}
}
