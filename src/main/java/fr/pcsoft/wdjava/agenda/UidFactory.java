/*
 * Builds UID properties, either from the read text and its parameter map, or empty for writing.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés UID.
 */
final class UidFactory implements ComponentFactory<WDICalendar.Uid>
{
	@Override
	public WDICalendar.Uid create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		return new WDICalendar.Uid(value, parametersMap);
	}

	@Override
	public WDICalendar.Uid create()
	{
		return new WDICalendar.Uid();
	}
}
