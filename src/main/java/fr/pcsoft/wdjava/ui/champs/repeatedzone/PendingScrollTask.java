/*
 * Finishes the layout owner's scroller, telling it whether the layout's state was 2, then resets
 * that state to 0.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

class PendingScrollTask implements Runnable {
	final AbstractRuptureLayout layout;

	PendingScrollTask(AbstractRuptureLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		this.layout.owner.scroller.finish(this.layout.state == 2);
		this.layout.state = 0;
	}
}
