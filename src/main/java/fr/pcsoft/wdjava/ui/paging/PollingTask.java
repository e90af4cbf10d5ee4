package fr.pcsoft.wdjava.ui.paging;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

/**
 * Periodically refreshes a {@link ModelPager} until stopped.
 */
class PollingTask implements Runnable {

	final ModelPager owner;
	protected boolean running;

	PollingTask(ModelPager pager) {
		owner = pager;
		running = false;
	}

	public void stop() {
		running = false;
	}

	public final boolean isRunning() {
		return running;
	}

	public void start() {
		running = true;
		run();
	}

	/** Runs the pager's refresh step and reschedules it on the UI handler until stopped. */
	@Override
	public void run() {
		owner.refreshPending();
		// Do we need to rerun ?
		if (running) {
			// Rerun after X ms, in UI
			UiThreadDispatcher.getUiHandler().postDelayed(this, owner.minChunkMs);
		}
	}

}
