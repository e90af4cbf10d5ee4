package fr.pcsoft.wdjava.ui.champs.time.scheduler;

class ScrollUpdater implements Runnable {
	@Override
	public void run() {
		if (view.layout.planning.isReleased()) return;
		ScrollableAgendaView.applyScrollY(view, view.getScroller().getCurrY());
	}

	ScrollUpdater(ScrollableAgendaView aView) {
		view = aView;
	}

	final ScrollableAgendaView view;
}
