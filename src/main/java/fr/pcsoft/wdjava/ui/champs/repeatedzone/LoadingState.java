package fr.pcsoft.wdjava.ui.champs.repeatedzone;

/**
 * Etat du chargement des lignes suivantes d'une zone répétée (chargement au défilement) : en attente, en cours ou
 * désactivé (plus rien à charger).
 */
enum LoadingState
{
	IDLE,
	LOADING,
	DISABLED;

	/**
	 * @return true si un chargement est en cours.
	 */
	boolean isLoadingState()
	{
		return this == LOADING;
	}
}
