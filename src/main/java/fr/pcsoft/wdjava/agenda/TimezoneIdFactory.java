/*
 * Builds TZID properties, either from the read text and its parameter map, or empty for writing.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés TZID.
 */
final class TimezoneIdFactory implements ComponentFactory<WDICalendar.TimezoneId>
{
	@Override
	public WDICalendar.TimezoneId create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		// The ParameterMap2 argument is not passed on.
		return new WDICalendar.TimezoneId(value, parametersMap);
	}

	@Override
	public WDICalendar.TimezoneId create()
	{
		return new WDICalendar.TimezoneId();
	}
}
