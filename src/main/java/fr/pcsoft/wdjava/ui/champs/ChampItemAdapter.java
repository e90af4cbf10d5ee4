/*
 * Section indexer over a field's adapter items. It counts and labels sections from host.adapter,
 * and it stays registered as that adapter's data set observer from construction until release.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.utils.AlphabetIndexer;

public class ChampItemAdapter extends AlphabetIndexer {
	final ChampBase host;

	@Override
	public int getItemCount() {
		return host.adapter.getCount();
	}

	@Override
	public final void release() {
		super.release();
		if(host.adapter != null) {
			host.adapter.unregisterDataSetObserver(this);
		}
	}

	@Override
	public String getSectionText(int i) {
		String r = "";
		// An index outside 0 to count - 1 gives an empty string and never reaches the adapter.
		if (i >= 0 && i < getItemCount()) {
			r = host.adapter.getItem(i).getDisplayText(true);
		}
		return r;
	}

	public ChampItemAdapter(ChampBase owner) {
		super();
		host = owner;
		owner.adapter.registerDataSetObserver(this);
	}

}
