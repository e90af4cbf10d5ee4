package fr.pcsoft.wdjava.agenda;

/**
 * Valeurs texte (TEXT) : les caractères spéciaux sont protégés par une barre oblique inverse.
 */
final class StringCodec implements ValueCodec<String>
{
	@Override
	public String parse(String text)
	{
		return WDICalendar.unescapeValue(text);
	}

	@Override
	public String format(String value)
	{
		return value != null ? WDICalendar.escapeValue(value) : "";
	}
}
