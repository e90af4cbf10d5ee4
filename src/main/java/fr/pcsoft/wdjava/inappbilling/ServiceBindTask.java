package fr.pcsoft.wdjava.inappbilling;

import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;

/**
 * Starts the asynchronous bind to the billing service. The result arrives later through the
 * BillingServiceConnection created here, which reports errors and dispatches the outcome back to
 * this task.
 */
final class ServiceBindTask extends AsyncOperation
{
	final Intent serviceIntent;

	@Override
	protected void work()
	{
		InAppBillingManager.serviceConnection = new BillingServiceConnection( this);
		// BIND_AUTO_CREATE creates the service if it is not already running.
		ApplicationRuntime.getInstance().getContext().bindService( serviceIntent, InAppBillingManager.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	// Permet à la connexion au service de transmettre une erreur
	void signalerException( Exception pException)
	{
		setException( pException);
	}

	ServiceBindTask(final Intent pIntent) {

		super();
		serviceIntent = pIntent;
	}
}
