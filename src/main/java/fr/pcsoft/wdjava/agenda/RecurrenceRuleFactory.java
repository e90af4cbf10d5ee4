/*
 * Builds RRULE properties, either from the read text and its parameter map, or empty to be filled
 * in before writing.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés RRULE.
 */
final class RecurrenceRuleFactory implements ComponentFactory<WDICalendar.RecurrenceRule>
{
	@Override
	public WDICalendar.RecurrenceRule create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		// The ParameterMap2 argument is not passed on.
		return new WDICalendar.RecurrenceRule(value, parametersMap);
	}

	@Override
	public WDICalendar.RecurrenceRule create()
	{
		return new WDICalendar.RecurrenceRule();
	}
}
