package fr.pcsoft.wdjava.voix.synthese;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

final class TtsShutdownTask extends ApplicationListener {
	@Override
	public void onFinish( ) {
		if (TtsManager.engine != null) {
			TtsManager.engine.shutdown( );
			TtsManager.engine = null;
		}
	}
}
