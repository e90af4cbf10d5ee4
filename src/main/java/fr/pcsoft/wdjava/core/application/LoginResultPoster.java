/*
 * Posted to the UI thread when the login window closes; it reads the window's returned value and
 * passes the waiter a Boolean.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

class LoginResultPoster implements Runnable {
    final FenetreComponent fenetre;
    final LoginWindowListener listener;

    LoginResultPoster(LoginWindowListener listener, FenetreComponent fenetre) {
        this.listener = listener;
        this.fenetre = fenetre;
    }

    @Override
    public void run() {
        WDObjet result = ((WDObjet) fenetre).getProp(EWDPropriete.PROP_VALEURRENVOYEE);
        // A null returned value counts as false, so success is reported only when the value's
        // getBoolean is true.
        listener.waiter.postResult(Boolean.valueOf(result != null && result.getBoolean()));
    }
}
