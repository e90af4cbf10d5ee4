package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

/**
 * Runs the target on this thread, then posts the completion runnable to the UI thread. If the
 * target throws, nothing is posted.
 */
final class ResultThread extends Thread
{
	final Runnable resultHandler;

	@Override
	public void run() {
		super.run();
		UiThreadDispatcher.getUiHandler().post( resultHandler);
	}

	ResultThread(Runnable target, Runnable onComplete) {
		super(target);
		resultHandler = onComplete;
	}
}
