package fr.pcsoft.wdjava.core.application;

/**
 * Choix de la syntaxe d'appel des fonctions, propre à chaque thread (voir ParametreThreadLocal).
 */
final class WDSelecteurSyntaxe
{
	/**
	 * Paramètres de syntaxe d'un thread.
	 */
	static final class Parametre
	{
	}
}
