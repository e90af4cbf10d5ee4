package fr.pcsoft.wdjava.ui.champs.dashboard;

public interface WidgetChangeListener {
	/**
	 * Appeler lorsqu'un widget a été activé ou désactivé
	 * @param state
	 * @param activated
	 */
	void onWidgetToggled( WidgetState state, boolean activated);
	
	/**
	 * Notifier la suppression de l'état associé à un widget
	 * @param state
	 */
	void onWidgetRemoved( WidgetState state);
	
	/**
	 * Notifier la mise à jour de la position et de la taille d'un widget
	 * @param info
	 */
	void onWidgetUpdated( WidgetState info);
	
	/**
	 * Notifier la fin du chargement du layout
	 */
	void onLoadComplete();
}
