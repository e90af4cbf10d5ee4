/*
 * A launcher callback whose onFinish calls WifiUtils.cleanup when the launcher reports it has
 * finished.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

final class NetworkStarter extends LanceurCallbackAdapter
{

	@Override
	public void onFinish()
	{
		WifiUtils.cleanup();
	}
}
