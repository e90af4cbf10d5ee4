/*
 * Builds DTSTAMP properties, either from the value text and parameter copy of a content line or
 * through the no-argument constructor.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés DTSTAMP.
 */
final class DateTimeStampFactory implements ComponentFactory<WDICalendar.DateTimeStamp>
{
	@Override
	public WDICalendar.DateTimeStamp create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		return new WDICalendar.DateTimeStamp(value, parametersMap);
	}

	@Override
	public WDICalendar.DateTimeStamp create()
	{
		return new WDICalendar.DateTimeStamp();
	}
}
