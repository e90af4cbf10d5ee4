/*
 * Runnable that asks the dashboard layout to notify every widget of the field's model, in list
 * order, that it is displayed.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class RefreshAllWidgetsTask implements Runnable
{
	final WDChampTDB champ;
	
	RefreshAllWidgetsTask(WDChampTDB param_champ)
	{
		champ = param_champ;
	}
	
	@Override
	public void run() {
		int count = champ.model.getWidgetCount();
		for( int i=0; i < count; i++) {
			champ.widgetLayout.notifyWidgetDisplayed( champ.model.getWidget( i));
		}
	}
	
}
