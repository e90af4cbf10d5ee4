/*
 * Holds three SchedulerGridView pages (previous, current and next period) in a SlidingPager and
 * exposes them as one PeriodViewGroup. Queries and setMode go to the current page only. Refresh,
 * reset, hideAll, destroy, rebuild, scaling and enablement are applied to all three pages. When a
 * slide ends, the pager shifts its date one period earlier or later through the layout's planning
 * model and notifies the layout's listener. setDate keeps the pages one period apart and redraws
 * the current page at once. The neighbouring pages redraw later on the UI thread.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.scroll.ScrollListener;
import fr.pcsoft.wdjava.ui.utils.SlidingPager;

final class PeriodPagerView extends SlidingPager<SchedulerGridView> implements PeriodViewGroup {
	@Override
	public SchedulerGridView createPage(Context context) {
		return new SchedulerGridView(layout, context);
	}

	final public void rebuildViews() {
		getPrevious().invalidateBody();
		getCurrent().invalidateBody();
		getNext().invalidateBody();
	}

	public void scaleByDuration(TimeOfDay aTime) {
		int period = aTime.toMinutes();
		SchedulerGridView view = getPrevious();
		// Each page converts the duration with its own pixelsPerMinute. For example, 30 minutes at
		// 2.5 pixels per minute gives setMode(75).
		view.setMode(Math.round(view.pixelsPerMinute * period));
		view = getCurrent();
		view.setMode(Math.round(view.pixelsPerMinute * period));
		view = getNext();
		view.setMode(Math.round((view.pixelsPerMinute * period)));
	}

	@Override
	public void setPeriodListener(ScrollListener aListener) {
		getCurrent().setPeriodListener(aListener);
	}
	@Override
	public ScheduleSlot getSlotInfo() {
		return getCurrent().getSlotInfo();
	}

	@Override
	public int getPeriodDays() {
		return getCurrent().getPeriodDays();
	}

	@Override
	public void hideAll() {
		getPrevious().hideAll();
		getCurrent().hideAll();
		getNext().hideAll();
	}

	@Override
	public PackedDate getFirstDay() {
		return getCurrent().getFirstDay();
	}

	@Override
	public void refresh() {
		getPrevious().refresh();
		getCurrent().refresh();
		getNext().refresh();
	}

	@Override
	public void reset() {
		getPrevious().reset();
		getCurrent().reset();
		getNext().reset();
	}

	@Override
	public int getPosition() {
		return getCurrent().getPosition();
	}

	@Override
	public int getCurrentIndex() {
		return getCurrent().getCurrentIndex();
	}

	@Override
	public int getSelectedIndex() {
		return getCurrent().getSelectedIndex();
	}

	/**
	 * Unlike scaleByDuration, this changes only the visible page.
	 */
	@Override
	public void setMode(int aMode) {
		getCurrent().setMode(aMode);
	}

	@Override
	public PackedDate getCurrentDate() {
		return getCurrent().getCurrentDate();
	}

	@Override
	public void setEnabled(boolean bEnabled) {
		// The enabled state is compared before and after, so the pages are updated only when it
		// actually changed.
		boolean was = isEnabled();
		super.setEnabled(bEnabled);
		if (was != isEnabled()) {
			getPrevious().setEnabled(bEnabled);
			getCurrent().setEnabled(bEnabled);
			getNext().setEnabled(bEnabled);
		}
	}

	@Override
	public void destroy() {
		getPrevious().destroy();
		getCurrent().destroy();
		getNext().destroy();
		// The pages are destroyed before the pager's own teardown.
		super.destroy();
	}

	@Override
	public void onPageSelected() {
	}

	@Override
	public void onPageDeselected() {
		// Moves the pager back by one period; onReleasePages below moves it forward.
		setDate(layout.planning.getPreviousPeriodFirstDay(getCurrentDate()), false);
		if (layout.listener != null) {
			layout.listener.onPeriodChanged();
		}
	}

	@Override
	public void onReleasePages() {
		setDate(layout.planning.getNextPeriodFirstDay(getCurrentDate()), false);
		if (layout.listener != null) {
			layout.listener.onPeriodChanged();
		}
	}

	@Override
	public void setDate(PackedDate aDate, boolean bSelectOne) {
		SchedulerGridView view = getCurrent();
		view.setDate(aDate, bSelectOne);
		SchedulerGridView viewPrevious = getPrevious();
		// The neighbouring pages are dated from aDate through the planning model, which keeps them
		// exactly one period away.
		viewPrevious.setDate(layout.planning.getPreviousPeriodFirstDay(aDate), bSelectOne);
		SchedulerGridView viewNext = getNext();
		viewNext.setDate(layout.planning.getNextPeriodFirstDay(aDate), bSelectOne);
		view.invalidateAll();
		// Only the current page is invalidated now. The previous and next pages are invalidated in
		// a posted runnable, so the visible page redraws first.
		UiThreadDispatcher.getUiHandler().post(new PeriodViewsRefresher(this, viewPrevious, viewNext));
	}

	public PeriodPagerView(ScheduleGridLayout aLayout, Context context) {
		super(context);
		layout = aLayout;
		// layout must be assigned before creerPages, because createPage builds each page from it.
		creerPages(context);
	}

	final ScheduleGridLayout layout;
}
