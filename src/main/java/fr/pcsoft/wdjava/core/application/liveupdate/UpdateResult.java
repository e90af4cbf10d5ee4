package fr.pcsoft.wdjava.core.application.liveupdate;

/**
 *
 * Définition du résultat de la vérification de mise à jour
 *
 */
class UpdateResult {
    /**
     * Indicateur de mise à jour nécessaire
     */
    boolean         updateAvailable = false;
    /**
     * Indicateur de redémarrage de l'application
     */
    boolean         needsRestart    = false;
    /**
     * Donnée liée à la mise à jour qui peut être obtenue
     */
    UpdateInfo      download        = null;
    /**
     * Exception survenue si jamais on ne réussit pas à savoir si la mise à jour est nécessaire
     */
    LiveUpdateException error           = null;
}
