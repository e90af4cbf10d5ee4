package fr.pcsoft.wdjava.ws.wsdl;

public class Request extends Searchable implements HtmlListener
{
	/**
	 * <br>Constructeurs de la classe Request<br>
	 */
	public Request(String namespace)
	{
		super(namespace);
	}

	public Request()
	{
		this("");
	}
}
