package fr.pcsoft.wdjava.core.debug;

/**
 * Signalement des erreurs de programmation du runtime (cas qui ne doivent pas se produire).
 */
public class DebugHelper
{
	/**
	 * Signale une erreur de programmation : elle est journalisée, l'exécution continue.
	 */
	public static void signalerErreur(String message)
	{
		AssertChecks.assertAlways(message);
	}
}
