package fr.pcsoft.wdjava.core.utils;

/**
 * Règle de jour férié : reconnaît les dates qui lui correspondent. Deux règles de même nature et de même
 * motif sont égales.
 */
abstract class DateMatcher
{
	/** Motif de la règle (tel qu'ajouté). */
	protected final String pattern;

	/** Description de la règle : son motif. */
	final String description;

	DateMatcher(String pattern)
	{
		this.pattern = pattern;
		this.description = pattern;
	}

	public abstract boolean matches(PackedDate date);

	@Override
	public boolean equals(Object o)
	{
		return o != null && o.getClass() == getClass() && ((DateMatcher) o).pattern.equals(pattern);
	}

	@Override
	public int hashCode()
	{
		return getClass().hashCode() * 31 + pattern.hashCode();
	}
}
