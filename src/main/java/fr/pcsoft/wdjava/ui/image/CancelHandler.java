/*
 * Launcher callback that, on start, cancels the view's current image load task, if there is one,
 * which also removes its progress bar.
 */
package fr.pcsoft.wdjava.ui.image;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

class CancelHandler
		extends LanceurCallbackAdapter {
	final FullScreenView	view;

	CancelHandler(final FullScreenView v) {
		super();
		view = v;
	}

	@Override
	public void onStart() {
		if (view.loadTask != null) {
			view.loadTask.cancelLoad();
		}
	}
}
