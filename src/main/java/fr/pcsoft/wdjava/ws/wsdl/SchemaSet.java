package fr.pcsoft.wdjava.ws.wsdl;

import java.util.ArrayList;

/**
 * Ensemble de liens (rôles d'un type de lien partenaire) déclaré par un document WSDL : chaque lien désigne un type de port.
 */
public class SchemaSet
{
	private final Port port;
	private final String name;
	private final ArrayList<Link> links = new ArrayList<Link>();

	SchemaSet(Port port,String name)
	{
		this.port = port;
		this.name = name != null ? name : "";
	}

	public final Port getPort()
	{
		return port;
	}

	public final Service2 getService()
	{
		return port.getService();
	}

	final Link createLink(String name)
	{
		Link r = new Link(name);
		links.add(r);
		return r;
	}
}
