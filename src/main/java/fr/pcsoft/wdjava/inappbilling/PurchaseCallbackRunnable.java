package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Appelle, dans le thread UI, la procédure de retour de la liste des achats (succès, liste des achats).
 */
final class PurchaseCallbackRunnable implements Runnable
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

	PurchaseCallbackRunnable( final WDCallback pCallback, final WDObjet[] pParametres)
	{
		callback = pCallback;
		callbackParams = pParametres;
	}
}
