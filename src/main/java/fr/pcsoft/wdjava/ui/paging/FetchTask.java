/*
 * Timer that reads records ahead on the pager's field on each tick, adds the number read to
 * loadedCount, and inserts rows when more records are loaded than displayed, up to the pager's
 * limit.
 */
package fr.pcsoft.wdjava.ui.paging;

import fr.pcsoft.wdjava.core.utils.RepeatingTimer;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;

class FetchTask extends RepeatingTimer {

	final HfPager owner;

	FetchTask(HfPager pager, final int duration) {
		super(duration);
		owner = pager;
	}

	@Override
	public void onTick() {
		try {
			// Requests one and a half times the loaded count, at least 1500: with 400 loaded,
			// limiter is 1000 and requested is 1500; with 2000 loaded, requested is 3000.
			final long limiter = Math.max(1000, owner.loadedCount);
			final long requested = (long) (limiter * 1.5);
			final long rows = owner.clause.getWdhfHandle().readAhead(owner.clause.getHandleId(), owner.field.getFieldId(),
					requested, 0);
			// A read shorter than requested triggers syncCursor before the count is updated.
			if (rows < requested) {
				owner.syncCursor();
			}
			owner.loadedCount += rows;
			owner.applyPosition(owner.getRowPosition());
			if (owner.loadedCount > owner.rowGroup.getRowCount() && owner.rowGroup.getModelItemCount() < owner.getLimit()) {
            owner.onItemsInserted(owner.getTargetIndex());
			}
		} catch (final WDJNIException e) {
			WDHF_Manager.handleJNIError(e, owner.clause.getWdhfHandle());
		}
	}

}
