package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.ui.champs.fenetre.ModeOuverture;

/**
 * Runnable pour ouvrir la fenêtre de login dans le thread principal de l'application.<br>
 *
 */
class LoginWindowRunnable implements Runnable {
    /**
     * Référence vers le classe de connexion contenant la fenêtre à ouvrir.
     */
    final LoginWindowWaiter waiter;

    /**
     * Contructeur du runnable qui permet d'ouvrir la fenêtre de connexion dans le thread principal de l'application.
     * @param wlogin Classe utilisée pour la gestion de la fenêtre de connexion.
     * @see LoginWindowWaiter
     */
    LoginWindowRunnable(LoginWindowWaiter wlogin) {
        super();
        waiter = wlogin;
    }

    @Override
    public void run() {
        waiter.loginWindow.ouvre(ModeOuverture.NON_MODALE, null);
    }
}
