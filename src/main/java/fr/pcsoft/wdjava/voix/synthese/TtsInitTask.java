/*
 * UI-thread task that creates the shared TextToSpeech engine and stores it in TtsManager.engine;
 * the engine's asynchronous init callback, TtsInitListener, later records any failure and
 * dispatches the result.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.UiThreadTask;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

final class TtsInitTask extends UiThreadTask {
	// Permet à l'écouteur d'initialisation de signaler un échec.
	void fail( Exception e ) {
		setException( e );
	}

	@Override
	protected void work( ) {
		TtsManager.engine = new TextToSpeech( ActivityContext.getContext( ), new TtsInitListener( this ) );
	}
}
