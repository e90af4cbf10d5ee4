/*
 * Sets a title on the launcher's view with id 3, then clears the runtime's pending name.
 */
package fr.pcsoft.wdjava.core.application;

import android.view.View;
import android.widget.TextView;

class TitleUpdater implements Runnable {
    final LanceurUiListener listener;
    final String title;

    TitleUpdater(LanceurUiListener listener, String title) {
        this.listener = listener;
        this.title = title;
    }

    @Override
    public void run() {
        View titleView = listener.lanceur.findViewById(3);
        // When no view has id 3, the title is not set and clearPendingName is not called, so the
        // pending name is kept.
        if (titleView != null) {
            ((TextView) titleView).setText(title);
            ApplicationRuntime.getInstance().clearPendingName();
        }
    }
}
