/*
 * Builds PRIORITY properties, handing the read value text and parameter copy to the constructor,
 * or creating an empty property.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés PRIORITY.
 */
final class PriorityFactory implements ComponentFactory<WDICalendar.Priority>
{
	@Override
	public WDICalendar.Priority create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		return new WDICalendar.Priority(value, parametersMap);
	}

	@Override
	public WDICalendar.Priority create()
	{
		return new WDICalendar.Priority();
	}
}
