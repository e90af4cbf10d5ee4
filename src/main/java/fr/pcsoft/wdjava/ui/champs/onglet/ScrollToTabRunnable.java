package fr.pcsoft.wdjava.ui.champs.onglet;

/**
 * Implémentation d'un runnable pour le scroll entre onglets.
 */
class ScrollToTabRunnable implements Runnable {
    /**
     * Centre l'onglet dans la barre d'onglets.
     */
    @Override
    public void run() {
        int l = tab.getLeft() - (strip.getWidth() - tab.getWidth()) / 2;
        strip.smoothScrollTo(l, 0);
        strip.pendingScroll = null;
    }

    final TabStrip strip;
    final TabLabel tab;

    /**
     * @param strip
     * @param tab
     */
    ScrollToTabRunnable(final TabStrip strip, final TabLabel tab) {
        this.strip = strip;
        this.tab = tab;
    }
}
