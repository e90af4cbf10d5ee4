package fr.pcsoft.wdjava.ui.champs.dashboard;

/**
 * Exécute le traitement du champ tableau de bord associé au widget (pcode 194).
 */
class WidgetAddedTask implements Runnable
{
	final WDChampTDB champ;
	final WidgetState widget;

	WidgetAddedTask(WDChampTDB champ, WidgetState widget)
	{
		this.champ = champ;
		this.widget = widget;
	}

	@Override
	public void run()
	{
		champ.appelPCode(194, new WidgetProxy(champ, widget));
	}
}
