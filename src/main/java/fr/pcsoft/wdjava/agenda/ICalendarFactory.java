package fr.pcsoft.wdjava.agenda;

/**
 * Création du composant racine VCALENDAR ; celui par défaut porte l'identifiant du produit (PRODID).
 */
final class ICalendarFactory implements ComponentSource<WDICalendar.ICalendar>
{
	@Override
	public WDICalendar.ICalendar createDefault()
	{
		WDICalendar.ICalendar calendrier = new WDICalendar.ICalendar();
		calendrier.putProperty(WDICalendar.ProductId.createDefault());
		return calendrier;
	}

	@Override
	public WDICalendar.ICalendar createEmpty()
	{
		return new WDICalendar.ICalendar();
	}
}
