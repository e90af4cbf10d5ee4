/*
 * Calls ConnectionManager.closeAll when the launcher callback signals that the application has
 * finished.
 */
package fr.pcsoft.wdjava.connection;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

final class ApplicationCleanup
 extends LanceurCallbackAdapter {

	@Override
	public void onFinish() {
		ConnectionManager.closeAll();	
	}
	
}
