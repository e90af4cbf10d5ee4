/*
 * Entry that pairs a view with a kind code (root, child, cell or span) and optional lists of cells
 * and views.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.view.View;

import java.util.List;

final class ViewEntry {
	static final int TYPE_CHILD = 2;
	static final int TYPE_ROOT = 1;
	static final int TYPE_SPAN=4;
	static final int TYPE_CELL = 3;
    int type;
    List<CellLayoutParams> cells;
    View view;
    List<View> views;

    public ViewEntry(View view, int type) {
        // Both lists stay null until something fills them.
        cells = null;
        views = null;
        this.view = view;
        this.type = type;
    }
}
