package fr.pcsoft.wdjava.agenda;

/**
 * Propriété dont la valeur est une règle structurée (RRULE) : une valeur vide est créée si le texte lu est vide.
 */
abstract class RepetitionProperty<T> extends ValueProperty<T>
{
	protected RepetitionProperty()
	{
		super();
	}

	protected RepetitionProperty(String text, ParameterMap parameters)
	{
		super(text != null && text.trim().length() == 0 ? null : text, parameters);
		if (value == null && text != null)
		{
			value = createValue();
		}
	}

	/**
	 * Nouvelle valeur vide.
	 */
	protected abstract T createValue();
}
