package fr.pcsoft.wdjava.ui.paging;

/**
 * One-shot {@link Runnable} that marks a {@link FullScreenView} dirty and notifies its row group.
 */
class RefreshTask implements Runnable {

	final FullScreenView owner;

	RefreshTask(FullScreenView pager) {
		owner = pager;
	}

	@Override
	public void run() {
		// Show new items
      owner.dirty = true;
      owner.rowGroup.notifyDataSetChanged();
	}

}
