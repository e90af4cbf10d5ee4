package fr.pcsoft.wdjava.ui.champs.dashboard;

/**
 * Exécute le traitement du champ tableau de bord associé au widget (pcode 197).
 */
class WidgetResizedTask implements Runnable
{
	final WDChampTDB champ;
	final WidgetState widget;

	WidgetResizedTask(WDChampTDB champ, WidgetState widget)
	{
		this.champ = champ;
		this.widget = widget;
	}

	@Override
	public void run()
	{
		champ.appelPCode(197, new WidgetProxy(champ, widget));
	}
}
