package fr.pcsoft.wdjava.core.application;

/**
 * Plateforme d'exécution de l'application.
 */
public enum PlatformType
{
	ANDROID
}
