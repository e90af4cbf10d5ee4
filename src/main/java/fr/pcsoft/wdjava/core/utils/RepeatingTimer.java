/*
 * Calls onTick repeatedly on this handler's thread, every intervalMs milliseconds, by reposting
 * itself after each tick while running is true. start runs the first tick at once on the calling
 * thread, startAfter posts it after a delay, and stop clears the flag, removes pending posts and
 * then calls onStop.
 */
package fr.pcsoft.wdjava.core.utils;

import android.os.Handler;

public abstract class RepeatingTimer extends Handler implements Runnable {
	private int intervalMs = 0;
	private boolean running = false;

	public RepeatingTimer(int intervalMs) {
		super();
		this.intervalMs = intervalMs;
	}

	@Override
	public void run() {
		if (running) {
			onTick();
		}
		
		// Checked again so a stop() made inside onTick prevents the repost.
		if (running) {
			postDelayed(this, intervalMs);
		}
	}

	public abstract void onTick();
	
	protected void onStop(){}

	public final void start() {
		startAfter(0);
	}

	public final void startAfter(int delay) {
		running = true;
		if (delay==0) {
			run();
		} else {
			postDelayed(this, delay);
		}
	}
	
	public void stop() {
		running = false;
		removeCallbacks(this);
		onStop();
	}
	
	public final int getInterval() {
		return intervalMs;
	}

	/**
	 * The new interval applies from the next repost.
	 */
	public final void setInterval(int intervalMs) {
		this.intervalMs = intervalMs;
	}

	public final boolean isRunning() {
		return running;
	}
}
