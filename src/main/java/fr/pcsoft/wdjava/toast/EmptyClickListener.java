/*
 * A click listener that does nothing, so a button without a callback can still be attached as a
 * Snackbar action.
 */
package fr.pcsoft.wdjava.toast;

import android.view.View;

final class EmptyClickListener implements android.view.View.OnClickListener {

    @Override
    public void onClick(View view) {

    }
}
