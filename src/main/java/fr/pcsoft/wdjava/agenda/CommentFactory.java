/*
 * Builds COMMENT properties from a read value and its parameters, or empty when the property is
 * created from code.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés COMMENT.
 */
final class CommentFactory implements ComponentFactory<WDICalendar.Comment>
{
	@Override
	public WDICalendar.Comment create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		return new WDICalendar.Comment(value, parametersMap);
	}

	@Override
	public WDICalendar.Comment create()
	{
		return new WDICalendar.Comment();
	}
}
