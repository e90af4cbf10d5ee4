/*
 * Engine callback for finished utterances: it posts the matching pending task, if any, to the UI
 * thread for dispatch, removes the id, and shuts down and clears the engine once no utterance
 * remains pending.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.UiThreadTask;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;

final class UtteranceCompletedListener implements
		TextToSpeech.OnUtteranceCompletedListener {
	@Override
	public void onUtteranceCompleted(String uttId) {
		if( TtsManager.pendingTasks != null ) {
			UiThreadTask task = (UiThreadTask) TtsManager.pendingTasks.get( uttId );
			if( task != null ) {
				UiThreadUtils.postToUiThread( new CompletionRunnable( this, task ) );
			}
			// Removal happens even when the stored value is null, as for synchronous speaks, so
			// those ids also count toward emptying the map.
			TtsManager.pendingTasks.remove( uttId );
			if( TtsManager.pendingTasks.isEmpty( ) && TtsManager.engine != null ) {
				TtsManager.engine.shutdown( );
				TtsManager.engine = null;
			}
		}
	}
}
