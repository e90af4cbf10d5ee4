package fr.pcsoft.wdjava.ws.wsdl;

public class Response extends Searchable implements Named
{
	/**
	 * <br>Constructeurs de la classe Response<br>
	 */
	public Response(String namespace)
	{
		super(namespace);
	}

	public Response()
	{
		this("");
	}
}
