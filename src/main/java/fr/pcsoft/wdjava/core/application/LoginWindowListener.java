/*
 * Window listener attached by LoginWindowWaiter; it ignores open and activate events, and on close
 * it hands the result read to a LoginResultPoster.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.champs.fenetre.EcouteurFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

class LoginWindowListener implements EcouteurFenetre {
    final LoginWindowWaiter waiter;

    LoginWindowListener(LoginWindowWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void onWindowOpened(FenetreComponent fenetre) {
    }

    @Override
    public void onWindowActivated(FenetreComponent fenetre) {
    }

    @Override
    public void onWindowClosed(FenetreComponent fenetre) {
        // Posting defers the read of the returned value to a later UI-thread message instead of
        // doing it inside this close callback.
        UiThreadDispatcher.getUiHandler().post(new LoginResultPoster(this, fenetre));
    }
}
