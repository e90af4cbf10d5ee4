/*
 * Stops the given widget service by calling stopSelf when the runtime signals through the onFinish
 * callback that it is finishing.
 */
package fr.pcsoft.wdjava.widget;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

class ServiceStopListener extends LanceurCallbackAdapter
{
	final WDServiceWidget	service;

	ServiceStopListener(WDServiceWidget pService)
	{
		service = pService;
	}

	@Override
	public void onFinish()
	{
		// On arrête le service !!!!
		service.stopSelf();
	}
}
