/*
 * Runnable posted to the UI thread when an utterance finishes; running it dispatches the result of
 * the pending task it wraps, which releases whoever waits on that task.
 */
package fr.pcsoft.wdjava.voix.synthese;

import fr.pcsoft.wdjava.core.utils.UiThreadTask;

class CompletionRunnable implements Runnable {
	final UtteranceCompletedListener owner;
	final UiThreadTask task;
	@Override
	public void run( ) {
		task.dispatchResult( );
		
	}
	CompletionRunnable( UtteranceCompletedListener _owner, UiThreadTask _task ) {
		owner = _owner;
		task = _task;
	}
}
