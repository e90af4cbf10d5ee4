/*
 * Application finish callback that shuts down and clears the shared engine, so a later TtsManager
 * call builds a new one.
 */
package fr.pcsoft.wdjava.voix.synthese;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

final class TtsShutdownTask extends LanceurCallbackAdapter {
	@Override
	public void onFinish( ) {
		if (TtsManager.engine != null) {
			TtsManager.engine.shutdown( );
			TtsManager.engine = null;
		}
	}
}
