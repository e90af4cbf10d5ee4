/*
 * Connects a Snackbar action click to a WDCallback, running the wrapped callback on each click.
 */
package fr.pcsoft.wdjava.toast;

import android.view.View;

import fr.pcsoft.wdjava.core.WDCallback;

final class CallbackClickListener implements android.view.View.OnClickListener {
    final WDCallback callback;

    CallbackClickListener(WDCallback p_callback) {
        callback = p_callback;
    }

    @Override
    public void onClick(View view) {
        // The callback is assumed non-null; showToast builds this listener only when the button
        // has a callback.
        callback.execute();
    }
}
