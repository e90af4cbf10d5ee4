package fr.pcsoft.wdjava.core.application;

/**
 * Etats successifs de l'application : l'ordre des constantes est utilisé par les comparaisons
 * (lancée = après NOT_LAUNCHED, en cours d'exécution = après STARTING, active = avant TERMINATING).
 */
enum ApplicationState
{
	NOT_LAUNCHED,
	STARTING,
	FOREGROUND,
	BACKGROUND,
	TERMINATING,
	CRASHED
}
