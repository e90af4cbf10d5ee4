/*
 * Connects to the billing service and collects the details of the requested identifiers, first as
 * in-app products and then as subscriptions. Each JSON entry is parsed into a product, and the
 * resulting array is handed to the callback parameters. The service is disconnected in every case.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Lit hors du thread UI les informations des produits demandés (produits puis abonnements).
 * Le second paramètre de la procédure de retour reçoit le tableau des inAppProduit trouvés.
 */
final class SkuDetailsQueryTask implements Runnable
{
	final ArrayList<String> identifiants;
	final WDObjet[] callbackParams;

	@Override
	public void run()
	{
		List<WDIABProduct> produits = new ArrayList<WDIABProduct>();
		try
		{
			InAppBillingManager.connect();

			List<String> details = new ArrayList<String>();
			InAppBillingManager.fillSkuDetails( identifiants, InAppBillingManager.INAPP_TYPE, details);
			InAppBillingManager.fillSkuDetails( identifiants, InAppBillingManager.SUBS_TYPE, details);
			for( String json : details)
			{
				try
				{
					produits.add( WDIABProduct.fromJson( json));
				}
				catch( JSONException e)
				{
					// A single entry that cannot be parsed stops the loop and is reported as an
					// item error.
					throw new BillingException( e.getMessage(), BillingException.CODE_ERREUR_ARTICLE);
				}
			}
		}
		catch( BillingException e)
		{
			// The first callback parameter becomes false to signal the failure.
			callbackParams[0].setValeur( false);
			WDErreurManager.traiterErreur( WDAppelContexte.getContexte(), e.getMessage(), e.getExtra());
		}
		finally
		{
			InAppBillingManager.disconnect();
			// This runs even after a failure, so the second parameter then holds the products
			// parsed before the error, possibly none; callbackParams needs at least two entries.
			callbackParams[1] = new WDTableauSimple( produits, 2029);
		}
	}

	SkuDetailsQueryTask( final ArrayList<String> pIdentifiants, final WDObjet[] pParametres)
	{
		identifiants = pIdentifiants;
		callbackParams = pParametres;
	}
}
