/*
 * Builds DTEND properties from the value text and parameter copy of a read line, or empty for a
 * new property.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés DTEND.
 */
final class DateEndFactory implements ComponentFactory<WDICalendar.DateEnd>
{
	@Override
	public WDICalendar.DateEnd create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		return new WDICalendar.DateEnd(value, parametersMap);
	}

	@Override
	public WDICalendar.DateEnd create()
	{
		return new WDICalendar.DateEnd();
	}
}
