package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Composant (entrée, sortie, erreur) d'une opération de liaison : son nom et le message qu'il transporte.
 */
public abstract class Searchable implements Node2, Named
{
	private String name;
	private RowGroup message;

	protected Searchable(String name)
	{
		this.name = name != null ? name : "";
		message = null;
	}

	@Override
	public final String getName()
	{
		return name;
	}

	final void setName(String name)
	{
		this.name = name != null ? name : "";
	}

	/**
	 * @return le message transporté, null s'il n'est pas indiqué
	 */
	public final RowGroup getRowGroup()
	{
		return message;
	}

	final void setElement(RowGroup message)
	{
		this.message = message;
	}

	@Override
	public void reset()
	{
		name = null;
		message = null;
	}

	@Override
	public Service2 getService()
	{
		return message != null ? message.getService() : null;
	}
}
