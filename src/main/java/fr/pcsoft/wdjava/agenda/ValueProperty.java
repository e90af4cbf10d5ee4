package fr.pcsoft.wdjava.agenda;

/**
 * Propriété dont la valeur est d'un type donné, lue et écrite par un {@link ValueCodec}.
 */
abstract class ValueProperty<T> extends PropertyBase
{
	protected T value = null;

	protected ValueProperty()
	{
		super();
	}

	/**
	 * Propriété lue : sa valeur est celle du texte donné.
	 */
	protected ValueProperty(String text, ParameterMap parameters)
	{
		super(parameters);
		value = text != null ? getConverter().parse(text) : null;
	}

	protected abstract ValueCodec<T> getConverter();

	public T getValue()
	{
		return value;
	}

	public void setValue(T value)
	{
		this.value = value;
	}

	@Override
	public boolean isEmpty()
	{
		return value == null;
	}

	@Override
	protected String getValueString()
	{
		return getConverter().format(value);
	}

	@Override
	public String toString()
	{
		return getValueString();
	}
}
