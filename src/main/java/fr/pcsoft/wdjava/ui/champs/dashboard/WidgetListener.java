/*
 * Callback stored by DashboardLayout.setWidgetListener, with one method per widget add, removal,
 * move or resize.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

public interface WidgetListener {
	
	void onWidgetAdded( WidgetState param_widget);

	void onWidgetRemoved( WidgetState param_widget);

	void onWidgetMoved( WidgetState param_widget);

	void onWidgetResized( WidgetState param_widget);
}
