/*
 * Copies the scroller's current vertical position into the agenda view, skipping the update once
 * the planning model is released.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

class ScrollUpdater implements Runnable {
	@Override
	public void run() {
		if (view.layout.planning.isReleased()) return;
		view.applyScrollY(view.scroller.getCurrY());
	}

	ScrollUpdater(ScrollableAgendaView aView) {
		view = aView;
	}

	final ScrollableAgendaView view;
}
