/*
 * Runnable that calls the dashboard field's procedure code 195, passing a WidgetProxy built from
 * the field and widget.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class PCodeWidgetTask implements Runnable
{
	final WDChampTDB champ;
	final WidgetState widget;
	
	PCodeWidgetTask( WDChampTDB param_champ, WidgetState param_widget)
	{
		champ = param_champ;
		widget = param_widget;
	}
	
	@Override
	public void run()
	{
		champ.appelPCode(195, new WidgetProxy(champ, widget));
	}
	
}
