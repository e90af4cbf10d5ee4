package fr.pcsoft.wdjava.core.application;

/**
 * Écouteur du lanceur qui traite les messages dans le thread UI du lanceur.
 */
class LanceurUiListener extends LanceurCallbackAdapter {
    /**
     * Lanceur auquel sera associé l'évènement pour mettre à jour les informations de la fenêtre.
     */
    final WDAbstractLanceur lanceur;

    LanceurUiListener( WDAbstractLanceur l ) {
        lanceur = l;
    }

    @Override
    public void onMessage( final String tsure ) {
        lanceur.runOnUiThread( new TitleUpdater( this, tsure ) );
    }
}
