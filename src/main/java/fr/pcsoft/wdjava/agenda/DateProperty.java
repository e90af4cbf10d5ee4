package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

import java.util.TimeZone;

/**
 * Propriété date (DATE) ou date-heure (DATE-TIME) ; une date sans heure est écrite avec le paramètre VALUE=DATE, et
 * le paramètre TZID donne le fuseau d'une date-heure locale.
 */
abstract class DateProperty extends ValueProperty<CalendarDateTime>
{
	private static final String PARAM_VALUE = "VALUE";
	private static final String PARAM_TZID = "TZID";

	/**
	 * Propriété créée : par défaut l'instant présent (horodatage DTSTAMP).
	 */
	protected DateProperty()
	{
		super();
		value = new CalendarDateTime(new java.util.Date());
	}

	protected DateProperty(String text, ParameterMap parameters)
	{
		super(text, parameters);
	}

	@Override
	protected ValueCodec<CalendarDateTime> getConverter()
	{
		return WDICalendar.dateTimeConverter;
	}

	@Override
	public void loadFrom(WDObjet wdVal)
	{
		setValue(new CalendarDateTime(new WDDateHeure(wdVal)));
	}

	private TimeZone getTimeZone()
	{
		if (value.isUtc())
		{
			return TimeZone.getTimeZone("UTC");
		}
		String tzid = parameters != null ? parameters.getFirst(PARAM_TZID) : null;
		return tzid != null ? TimeZone.getTimeZone(tzid) : TimeZone.getDefault();
	}

	@Override
	protected void saveTo(WDObjet wdVal)
	{
		EWDPropriete propriete = getWDProperty();
		if (propriete != null && value != null)
		{
			wdVal.setProp(propriete, value.toDateHeure(getTimeZone()));
		}
	}

	@Override
	protected ParameterMap2 getParameters(PropertyContext context)
	{
		ParameterMap2 resultat = super.getParameters(context);
		resultat.remove(PARAM_VALUE);
		if (value != null && !value.hasTime())
		{
			resultat.put(PARAM_VALUE, ParameterValue.DATE.getNom());
		}
		return resultat;
	}
}
