/*
 * Builds DTSTART properties, passing a read line's value text and parameters to the constructor,
 * or creating an empty one.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés DTSTART.
 */
final class DateStartFactory implements ComponentFactory<WDICalendar.DateStart>
{
	@Override
	public WDICalendar.DateStart create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		return new WDICalendar.DateStart(value, parametersMap);
	}

	@Override
	public WDICalendar.DateStart create()
	{
		return new WDICalendar.DateStart();
	}
}
