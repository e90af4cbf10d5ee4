/*
 * Timer that, on each tick, recounts the pager's records, stores the count in loadedCount,
 * reapplies the row position, and then either inserts new rows or asks the list to redraw.
 */
package fr.pcsoft.wdjava.ui.paging;

import fr.pcsoft.wdjava.core.utils.RepeatingTimer;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;

class CountTask extends RepeatingTimer {

	final HfPager owner;

	CountTask(HfPager pager, final int duration) {
		super(duration);
		owner = pager;
	}

	@Override
	public void onTick() {
		try {
			long rows = owner.clause.getWdhfHandle().getRecordCount(owner.clause.getHandleId());
			if (rows >= 0) {
				rows = owner.clause.lookupId(1, "", null, true);
				owner.syncCursor();
			}
			// Math.abs turns a negative count positive; the int cast truncates any count beyond
			// int range.
			owner.loadedCount = Math.abs((int) rows);
			owner.applyPosition(owner.getRowPosition());
			// Rows are inserted only while more records are counted than shown and the model is
			// below getLimit; otherwise existing rows are just refreshed.
			if (owner.loadedCount > owner.rowGroup.getModelItemCount() && owner.rowGroup.getModelItemCount() < owner.getLimit()) {
            owner.onItemsInserted(owner.getTargetIndex());
			} else {
				owner.rowGroup.notifyDataSetChanged();
			}
		} catch (final WDJNIException e) {
			WDHF_Manager.handleJNIError(e, owner.clause.getWdhfHandle());
		}
	}

}
