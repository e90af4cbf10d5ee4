/*
 * Context-menu listener that forwards the menu Android is building to the host's
 * creerMenuContextuel. The view and menu info arguments are ignored.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.view.ContextMenu;
import android.view.View;

class ContextMenuListener implements View.OnCreateContextMenuListener {
	final ChampHost host;

	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo) {
		host.creerMenuContextuel(contextMenu);
	}
	
	ContextMenuListener(ChampHost champBase) {
		super();
		host = champBase;
	}
}
