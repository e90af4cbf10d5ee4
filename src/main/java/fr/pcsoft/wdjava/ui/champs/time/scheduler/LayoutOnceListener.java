/*
 * Recalculates the resource height of a ScheduleGridLayout on the next global layout pass, then
 * unregisters itself so later passes skip it.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.view.ViewTreeObserver;

class LayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {
	@Override
	public void onGlobalLayout() {
		layout.updateResourceHeight();
		layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	LayoutOnceListener(ScheduleGridLayout aLayout) {
		layout = aLayout;
	}

	final ScheduleGridLayout layout;

}
