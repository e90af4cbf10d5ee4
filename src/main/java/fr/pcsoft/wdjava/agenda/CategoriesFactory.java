/*
 * Builds CATEGORIES properties, either from a content line's value text and parameter copy, or
 * empty for a property filled from code.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés CATEGORIES.
 */
final class CategoriesFactory implements ComponentFactory<WDICalendar.Categories>
{
	@Override
	public WDICalendar.Categories create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		return new WDICalendar.Categories(value, parametersMap);
	}

	@Override
	public WDICalendar.Categories create()
	{
		return new WDICalendar.Categories();
	}
}
