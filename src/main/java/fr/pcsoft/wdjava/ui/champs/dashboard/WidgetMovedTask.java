package fr.pcsoft.wdjava.ui.champs.dashboard;

/**
 * Exécute le traitement du champ tableau de bord associé au widget (pcode 196).
 */
class WidgetMovedTask implements Runnable
{
	final WDChampTDB champ;
	final WidgetState widget;

	WidgetMovedTask(WDChampTDB champ, WidgetState widget)
	{
		this.champ = champ;
		this.widget = widget;
	}

	@Override
	public void run()
	{
		champ.appelPCode(196, new WidgetProxy(champ, widget));
	}
}
