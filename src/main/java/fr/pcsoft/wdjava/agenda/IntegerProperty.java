/*
 * Base for properties that hold an integer. Text goes through the shared
 * WDICalendar.integerConverter, appointments supply the value through getInt, and saveTo writes it
 * back only when a subclass names a matching appointment property and a value is set.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Propriété entière (INTEGER).
 */
abstract class IntegerProperty extends ValueProperty<Integer>
{
	protected IntegerProperty()
	{
		super();
	}

	protected IntegerProperty(String text, ParameterMap parameters)
	{
		super(text, parameters);
	}

	@Override
	protected ValueCodec<Integer> getConverter()
	{
		return WDICalendar.integerConverter;
	}

	@Override
	public void loadFrom(WDObjet wdVal)
	{
		setValue(Integer.valueOf(wdVal.getInt()));
	}

	@Override
	protected void saveTo(WDObjet wdVal)
	{
		EWDPropriete propriete = getWDProperty();
		if (propriete != null && value != null)
		{
			wdVal.setProp(propriete, value.intValue());
		}
	}
}
