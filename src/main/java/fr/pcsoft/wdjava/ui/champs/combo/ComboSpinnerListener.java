package fr.pcsoft.wdjava.ui.champs.combo;

/**
 * Interface permettant d'être notifié personnalisé les événements générés par
 * le focus du {@link Spinner}
 * 
 */
interface ComboSpinnerListener {

	/**
	 * Notification appelée lorsque la vue a obtenu le focus (avant l'affichage
	 * du menu déroulant de sélection)
	 * 
	 * @param spinner
	 *            le composant interne à l'origine de la notification
	 */
	void onWindowFocusGained(ComboSpinner spinner);

	/**
	 * Notification appelée juste avant que le menu déroulant ne soit affiché
	 * 
	 * @param spinner
	 *            le composant interne à l'origine de la notification
	 */
	void onDropDownRequested(ComboSpinner spinner);

}
