/*
 * Row view that displays one WDCellule and keeps a reference back to that owning cell; reset does
 * nothing.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import android.content.Context;

import fr.pcsoft.wdjava.ui.champs.ScrollRow;

public final class CellView extends ScrollRow {
	final WDCellule owner;

	public final void reset() {
	}

	public CellView(WDCellule cell, Context context) {
		super(context);
		this.owner = cell;
	}
}
