/*
 * Base for text properties. Values are read and written through the shared escaping string codec
 * and loaded from a WLangage value's string. They are copied back only to the WLangage property
 * that the subclass names.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Propriété texte (TEXT).
 */
abstract class TextProperty extends ValueProperty<String>
{
	protected TextProperty()
	{
		super();
	}

	protected TextProperty(String text, ParameterMap parameters)
	{
		super(text, parameters);
	}

	@Override
	protected ValueCodec<String> getConverter()
	{
		return WDICalendar.stringConverter;
	}

	@Override
	public boolean isEmpty()
	{
		// An empty string also counts as empty here, not only null.
		return StringUtils.isEmpty(value);
	}

	@Override
	public void loadFrom(WDObjet wdVal)
	{
		setValue(wdVal.getString());
	}

	@Override
	protected void saveTo(WDObjet wdVal)
	{
		EWDPropriete propriete = getWDProperty();
		// When there is no WLangage property or no value, wdVal is left unchanged.
		if (propriete != null && value != null)
		{
			wdVal.setProp(propriete, value);
		}
	}
}
