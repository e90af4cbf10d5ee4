package fr.pcsoft.wdjava.ui.pagecache;

public interface PageLoadCallback {

    /**
     * Notification qu'une image de la page a été chargée.
     * 
     * @param inPageIndex index de la page
     */
    void onPageReady(int inPageIndex);

}
