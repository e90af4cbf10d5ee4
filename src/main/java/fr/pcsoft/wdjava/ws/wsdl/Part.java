package fr.pcsoft.wdjava.ws.wsdl;

public class Part extends Searchable
{
	/**
	 * <br>Constructeurs de la classe Part<br>
	 */
	public Part(String namespace)
	{
		super(namespace);
	}

	public Part()
	{
		this("");
	}
}
