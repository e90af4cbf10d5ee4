package fr.pcsoft.wdjava.splash;

/**
 * Erreur application.
 */
public class AppException extends RuntimeException {}
