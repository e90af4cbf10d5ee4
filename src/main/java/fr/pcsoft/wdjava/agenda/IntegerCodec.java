/*
 * Converts INTEGER values; parsing trims spaces, and a null value formats as empty text.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Valeurs entières (INTEGER).
 */
final class IntegerCodec implements ValueCodec<Integer>
{
	@Override
	public Integer parse(String text)
	{
		// Non-numeric text throws NumberFormatException.
		return Integer.valueOf(text.trim());
	}

	@Override
	public String format(Integer value)
	{
		return value != null ? value.toString() : "";
	}
}
