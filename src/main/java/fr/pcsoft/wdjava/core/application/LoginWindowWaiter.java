/*
 * An AsyncOperation whose Boolean result is whether the login window closed with a true return
 * value. The work step attaches a close listener and then posts LoginWindowRunnable to the UI
 * handler. The result arrives later, when LoginResultPoster calls postResult.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

class LoginWindowWaiter extends AsyncOperation<Boolean> {
    final ApplicationRuntime app;
    final FenetreComponent loginWindow;

    @Override
    protected void work() {
        // The listener is added before the UI-thread post, so it is already attached when that
        // posted runnable runs.
        this.loginWindow.ajouterEcouteurFenetre(new LoginWindowListener(this));
        UiThreadDispatcher.getUiHandler().post(new LoginWindowRunnable(this));
    }

    LoginWindowWaiter(ApplicationRuntime app, FenetreComponent loginWindow) {
        this.app = app;
        this.loginWindow = loginWindow;
    }
}
