package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés ATTENDEE : l'adresse vient de la valeur ("mailto:adresse"), le nom commun du paramètre CN.
 */
final class AttendeeFactory implements ComponentFactory<WDICalendar.Attendee>
{
	@Override
	public WDICalendar.Attendee create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		String adresse = value.trim();
		if (adresse.regionMatches(true, 0, "mailto:", 0, 7))
		{
			adresse = adresse.substring(7);
		}
		WDICalendar.Attendee propriete = new WDICalendar.Attendee(parametersMap != null ? parametersMap.getFirst("CN") : null, adresse);
		propriete.parameters = parametersMap;
		return propriete;
	}

	@Override
	public WDICalendar.Attendee create()
	{
		return new WDICalendar.Attendee();
	}
}
