package fr.pcsoft.wdjava.core.application;

/**
 * Classe de base pour la création d'une classe de Callback de l'exécution du lanceur.
 * Les méthodes ne font rien par défaut.
 */
public abstract class LanceurCallbackAdapter {
    public void onStart() {}

    public void onProgress( int p ) {}
    public void onMessage( String s ) {}
    public void onError( String s ) {}
    public void onWarning( String s ) {}

    public void onFinish() {}
}
