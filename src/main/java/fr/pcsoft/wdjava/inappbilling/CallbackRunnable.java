package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Runs a callback with its stored parameters and calls liberer on it right after execute, on every
 * run.
 */
final class CallbackRunnable implements Runnable
{
	@Override
	public void run()
	{
		callback.execute( callbackParams);
		callback.liberer();
	}

	final WDCallback callback;
	final WDObjet[] callbackParams;

	CallbackRunnable( final WDCallback pCallback, WDObjet[] pParametres) {
		callback = pCallback;
		callbackParams = pParametres;
	}
}
