package fr.pcsoft.wdjava.action;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * Exécution des actions prédéfinies (ExécuteActionPrédéfinie), désignées par leur code (ActionCodes).
 * Aucune action prédéfinie n'est disponible sur cette plateforme : chaque code déclenche une erreur.
 */
public final class WDActionPredefinie implements ActionCodes
{
	private WDActionPredefinie()
	{
	}

	public static void executeActionPredefinie(int code, WDObjet[] parametres)
	{
		WDErreurManager.declencherErreur("L'action prédéfinie " + code + " n'est pas disponible.");
	}
}
