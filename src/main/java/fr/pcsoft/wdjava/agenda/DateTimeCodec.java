package fr.pcsoft.wdjava.agenda;

/**
 * Valeurs date (DATE) ou date-heure (DATE-TIME) au format de base.
 */
final class DateTimeCodec implements ValueCodec<CalendarDateTime>
{
	@Override
	public CalendarDateTime parse(String text)
	{
		return CalendarDateTime.parse(text.trim());
	}

	@Override
	public String format(CalendarDateTime value)
	{
		return value != null ? value.format(value.hasTime(), false) : "";
	}
}
