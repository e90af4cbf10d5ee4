package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Appelle, dans le thread UI, la procédure de retour de la consommation d'un produit (succès).
 */
final class ProductCallbackRunnable implements Runnable
{
	final WDCallback callback;
	final WDObjet[] callbackParams;

	@Override
	public void run()
	{
		try
		{
			callback.execute( callbackParams);
		}
		finally
		{
			callback.liberer();
		}
	}

	ProductCallbackRunnable( final WDCallback pCallback, final WDObjet[] pParametres)
	{
		callback = pCallback;
		callbackParams = pParametres;
	}
}
