/*
 * Declares the date, selection, mode and lifecycle calls that PeriodPagerView implements by
 * forwarding each one to its current page or to all of its pages.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.scroll.ScrollListener;

interface PeriodViewGroup {
	int getPosition();
	int getPeriodDays();
	void setPeriodListener(ScrollListener aListener);
	int getCurrentIndex();
	int getSelectedIndex();
	void setMode(int aMode);
	void setDate(PackedDate aDate, boolean bSelectAll);
	void refresh();
	void reset();
	void destroy();
	void hideAll();
	PackedDate getFirstDay();
	PackedDate getCurrentDate();
	ScheduleSlot getSlotInfo();
}
