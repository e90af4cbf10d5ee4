/*
 * UI-thread task that queues one text on a TextToSpeech engine with QUEUE_ADD and reports the
 * engine's return code, boxed as an Integer, as its result.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.UiThreadTask;

import java.util.HashMap;

final class SpeakTask extends UiThreadTask {
	final TextToSpeech tts;
	final String text;
	final HashMap params;
	final int id;
	
	@Override
	protected void work( ) {
		int rc = tts.speak( text, TextToSpeech.QUEUE_ADD, params );
		// On failure the waiter is released at once; on success the task is parked in
		// TtsManager.pendingTasks under its utterance id, and UtteranceCompletedListener
		// dispatches it when that utterance ends.
		if( rc != TextToSpeech.SUCCESS ) {
			dispatchResult( );
		} else {
			TtsManager.pendingTasks.put( String.valueOf( id ), this );
		}
		setResult( Integer.valueOf( rc ) );
	}

	
	SpeakTask( TextToSpeech _tts, String _sText, HashMap _params, int _idUtterance ) {
		tts = _tts;
		text = _sText;
		params = _params;
		id = _idUtterance;
	}
}
