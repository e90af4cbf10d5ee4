/*
 * Runnable that delivers one result to a script callback as two arguments: the state wrapped as a
 * WDEntier4 and the message as a WDChaine. FingerprintAuth.notifyResult posts these to the UI
 * handler, so run executes on that thread.
 */
package fr.pcsoft.wdjava.auth;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class CallbackRunner implements Runnable
{
	final FingerprintAuth owner;

	final WDCallback callback;

	final int state;

	final String message;

	@Override
	public void run()
	{
		// The callback receives the state first and the message second.
		callback.execute(new WDObjet[]{
				new WDEntier4(state),
				new WDChaine(message)
		});
	}

	CallbackRunner(FingerprintAuth owner, WDCallback callback, int state, String message)
	{
		this.owner = owner;
		this.callback = callback;
		this.state = state;
		this.message = message;
	}
}
