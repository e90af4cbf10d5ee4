package fr.pcsoft.wdjava.core.erreur;

/**
 * Gestionnaire d'une erreur non fatale, selon le traitement d'erreur choisi.
 */
public interface NonFatalErrorHandler
{
	/**
	 * Traite l'erreur : la propage, l'ignore ou exécute le traitement prévu.
	 */
	void handleError(WDErreurNonFatale erreur);

	/**
	 * @return le code du traitement d'erreur
	 */
	int getTraitementId();
}
