/*
 * Init callback for the engine created by TtsInitTask: a non-success status marks the task as
 * failed, and in every case the task is dispatched so its waiter resumes.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.speech.tts.TextToSpeech;

class TtsInitListener implements TextToSpeech.OnInitListener {
	final TtsInitTask task;
	
	TtsInitListener( TtsInitTask _task ) {
		task = _task;
	}

	@Override
	public void onInit( int status ) {
		if (status != TextToSpeech.SUCCESS) {
			task.fail(new RuntimeException());
		}
		task.dispatchResult( );
	}
}
