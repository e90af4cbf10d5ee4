/*
 * Builds LOCATION properties from the value text and parameters of a read line, or empty for one
 * set from code.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés LOCATION.
 */
final class LocationFactory implements ComponentFactory<WDICalendar.Location>
{
	@Override
	public WDICalendar.Location create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		return new WDICalendar.Location(value, parametersMap);
	}

	@Override
	public WDICalendar.Location create()
	{
		return new WDICalendar.Location();
	}
}
