package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés ORGANIZER : l'adresse vient de la valeur ("mailto:adresse"), le nom commun du paramètre CN.
 */
final class OrganizerFactory implements ComponentFactory<WDICalendar.Organizer>
{
	@Override
	public WDICalendar.Organizer create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		String adresse = value.trim();
		if (adresse.regionMatches(true, 0, "mailto:", 0, 7))
		{
			adresse = adresse.substring(7);
		}
		WDICalendar.Organizer propriete = new WDICalendar.Organizer(parametersMap != null ? parametersMap.getFirst("CN") : null, adresse);
		propriete.parameters = parametersMap;
		return propriete;
	}

	@Override
	public WDICalendar.Organizer create()
	{
		return new WDICalendar.Organizer();
	}
}
