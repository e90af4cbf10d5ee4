package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Entrée, sortie ou erreur d'une opération de type de port : son nom et le message qu'elle transporte.
 */
public abstract class NamedElement implements Named
{
	private String name = "";
	private RowGroup message = null;

	@Override
	public final String getName()
	{
		return name;
	}

	final void setName(String name)
	{
		this.name = name != null ? name : "";
	}

	final void setElement(RowGroup message)
	{
		this.message = message;
	}
}
