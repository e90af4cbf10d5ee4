/*
 * Runnable that calls ViewUtils.requestFocusWithKeyboard on the view given at construction, so the
 * focus request can be queued and run later.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.view.View;

import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Appelle {@link ViewUtils#requestFocusWithKeyboard(View)} sur la vue donnée.
 */
class RefreshViewRunnable implements Runnable {
	final RepeteeControl owner;
	final View view;

	@Override
	public void run() {
		ViewUtils.requestFocusWithKeyboard(view);
	}

	RefreshViewRunnable(RepeteeControl control, View view) {
		owner = control;
		this.view = view;
	}
}
