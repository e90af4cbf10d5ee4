/*
 * Timer that grows the pager's loaded record count in steps while returning the user's cursor to
 * where it was. The first tick reads from the start and fetches 1000 records; later ticks resume
 * from anchorRow, the position the previous tick reached. onStop releases that saved position.
 */
package fr.pcsoft.wdjava.ui.paging;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.RepeatingTimer;

class ScrollFetchTask extends RepeatingTimer {

	final HfPager owner;
	/**
	 * -1 means no anchor yet, so the next tick starts from the first record.
	 */
	int anchorRow = -1;

	ScrollFetchTask(HfPager pager, int duration) {
		super(duration);
		owner = pager;
	}

	@Override
	public void onTick() {
		// Captured before any fetch so the finally block can scroll back to it, even on the early
		// return for no records or when a fetch throws.
		final int position = owner.getCursorPosition();
		try {
			final int startRow;
			final long limiter;
			// Fetch from position
			if (anchorRow == -1) {
				if (!owner.clause.readRubrique(owner.field, true, false, 16384)) {
					// No record
					owner.loadedCount = 0;
               owner.syncCursor();
               owner.applyPosition(0);
					return;
				} else {
               owner.loadedCount = 1;
            }
				startRow = owner.getCursorPosition();
				// Fetch 1000 records after the current row, to update loaded dataset
				owner.clause.fetch(owner.field, true, false, 1000, 0);
				limiter = 1000;
			} else {
				// Save position
				owner.scrollTo(anchorRow, true);
				startRow = anchorRow;
				limiter = (long) (Math.max(1000, owner.loadedCount) * 1.5);
				// Fetch data
				owner.clause.fetch(owner.field, true, false, limiter, 0);
			}
			// When isActif holds after the bulk fetch, the code returns to startRow and fetches
			// one record at a time until isActif holds again, adding that count instead of
			// limiter.
			if (owner.clause.isActif()) {
				// Back to start position
				owner.scrollTo(startRow, false);
				int nb = 0;
				// Count the remaining records up to the end
				while (true) {
					if (owner.clause.fetch(owner.field, true, false, 1, 0)) {
						nb++;
					}
					if (owner.clause.isActif()) {
						break;
					}
				}
				owner.syncCursor();
				owner.loadedCount += nb;
			} else {
				// Otherwise the whole batch is counted; the old anchor is released before the
				// current position becomes the new one.
				owner.loadedCount += limiter;
				owner.releaseCursor(anchorRow);
				anchorRow = owner.getCursorPosition();
			}
			owner.applyPosition(owner.getRowPosition());
		} finally {
			// Back to select position
			if (position != -1) {
				owner.scrollTo(position, false);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a set anchor is released, and a WDException from releasing it is ignored.
		if (anchorRow >= 0) {
			try {
				owner.releaseCursor(anchorRow);
			} catch (WDException e) {
				// Nothing
			}
		}
	}
}
