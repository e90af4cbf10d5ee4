/*
 * Posted by PeriodPagerView.setDate to invalidate the previous and next pages on a later UI pass,
 * doing nothing once the planning model is released.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

class PeriodViewsRefresher implements Runnable {
	@Override
	public void run() {
		if (pager.layout.planning.isReleased()) return;
		previousView.invalidateAll();
		nextView.invalidateAll();
	}

	PeriodViewsRefresher(PeriodPagerView aPager, SchedulerGridView aPreviousView, SchedulerGridView aNextView) {
		pager = aPager;
		previousView = aPreviousView;
		nextView = aNextView;
	}

	final PeriodPagerView pager;
	final SchedulerGridView previousView;
	final SchedulerGridView nextView;
}
