/*
 * Runnable posted by AgencementManager.refresh after the selection changes. It calls
 * appelPCode(264) on the manager's host, cast to ChampHost.
 */
package fr.pcsoft.wdjava.ui.champs.agencement;

import fr.pcsoft.wdjava.ui.champs.ChampHost;

class AgencementRefresher implements Runnable {
	
	final AgencementManager manager;

	AgencementRefresher(AgencementManager aMenuAgencementManager) {
		manager = aMenuAgencementManager;
	}

	@Override
	public void run() {
		((ChampHost) manager.host).appelPCode(264);
	}

}
