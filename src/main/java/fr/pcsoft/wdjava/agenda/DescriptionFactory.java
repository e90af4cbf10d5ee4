/*
 * Builds DESCRIPTION properties from a content line's value and parameter copy, or as an empty
 * property to be filled from code.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés DESCRIPTION.
 */
final class DescriptionFactory implements ComponentFactory<WDICalendar.Description>
{
	@Override
	public WDICalendar.Description create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		return new WDICalendar.Description(value, parametersMap);
	}

	@Override
	public WDICalendar.Description create()
	{
		return new WDICalendar.Description();
	}
}
