/*
 * Builds PRODID properties from a read line's value and parameter copy, or through the no-argument
 * constructor when none was read.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Création des propriétés PRODID.
 */
final class ProductIdFactory implements ComponentFactory<WDICalendar.ProductId>
{
	@Override
	public WDICalendar.ProductId create(String value, ParameterMap parametersMap, ParameterMap2 parameters)
	{
		return new WDICalendar.ProductId(value, parametersMap);
	}

	@Override
	public WDICalendar.ProductId create()
	{
		return new WDICalendar.ProductId();
	}
}
