/*
 * Named reference in the WSDL model that keeps a target name, a name set later, and the XmlElement
 * that owns it, through which it reaches the service.
 */
package fr.pcsoft.wdjava.ws.wsdl;

public class Link implements Node2
{
	private XmlElement owner;
	private String name;
	private String target;

	public Link(String name)
	{
		owner = null;
		this.target = (null!=name)?name:"";
		this.name = "";
	}

	void setOwner(XmlElement owner)
	{
		this.owner = owner;
	}

	public final XmlElement getOwner()
	{
		return owner;
	}

	public final String getName()
	{
		return name;
	}

	final void setName(String name)
	{
		this.name = name;
	}

	public void reset()
	{
		owner=null;
		target=null;
	}

	public final String getTarget()
	{
		return target;
	}

	public Service2 getService()
	{
		return (null!=owner)?owner.getService():null;
	}

}
