/*
 * Runnable that asks the dashboard field's layout to notify one widget that it is displayed.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class RefreshWidgetTask implements Runnable
{
	final WDChampTDB champ;
	final WidgetState widget;
	
	RefreshWidgetTask(WDChampTDB param_champ, WidgetState param_widget)
	{
		champ = param_champ;
		widget = param_widget;
	}
	
	@Override
	public void run() {
		champ.widgetLayout.notifyWidgetDisplayed( widget);
	}
	
}
