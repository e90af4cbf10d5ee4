package fr.pcsoft.wdjava.core.application.liveupdate;

final class UpdateOptions {
    /**
     * Url du serveur
     */
    String serverUrl = "";
    /**
     * Indique si le téléchargement doit être réalisé en appelant checkForUpdate si une mise à jour
     * est nécessaire.
     */
    boolean         downloadIfNeeded = false;

    public UpdateOptions setServerUrl(String pServerUrl) {
        this.serverUrl = pServerUrl==null?"":pServerUrl;
        return this;
    }

    public UpdateOptions setDownloadIfNeeded(boolean pDownloadIfNeeded) {
        this.downloadIfNeeded = pDownloadIfNeeded;
        return this;
    }
}
