package fr.pcsoft.wdjava.ui.champs.onglet;

/**
 * Interface de callback de rafraîchissement.
 */
public interface TabRefreshListener {
    void onRefresh();
}
