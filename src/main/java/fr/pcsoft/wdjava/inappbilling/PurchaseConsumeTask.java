package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * Consomme un achat (identifiant du produit, jeton de l'achat) hors du thread UI.
 * En cas d'échec, le premier paramètre de la procédure de retour passe à Faux et l'erreur est signalée.
 */
final class PurchaseConsumeTask implements Runnable
{
	final String identifiant;
	final String jeton;
	final WDObjet[] callbackParams;

	@Override
	public void run()
	{
		try
		{
			InAppBillingManager.consumePurchase( identifiant, jeton);
		}
		catch( BillingException e)
		{
			callbackParams[0].setValeur( false);
			WDErreurManager.traiterErreur( WDAppelContexte.getContexte(), e.getMessage(), e.getExtra());
		}
	}

	PurchaseConsumeTask( final String pIdentifiant, final String pJeton, final WDObjet[] pParametres)
	{
		identifiant = pIdentifiant;
		jeton = pJeton;
		callbackParams = pParametres;
	}
}
