/*
 * Forwards every editor action from a text field to the owning TableActionCell's launchSearch and
 * returns false, so the action is not reported as consumed.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionAdapter implements TextView.OnEditorActionListener {

	final TableActionCell owner;
	EditorActionAdapter(TableActionCell owner) {
		this.owner=owner;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		owner.launchSearch();
		return false;
	}
}
