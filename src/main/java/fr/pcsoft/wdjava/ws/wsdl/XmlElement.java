package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.ws.soap.SoapVersion;
import fr.pcsoft.wdjava.xml.FullScreenView;

import java.util.ArrayList;

/**
 * Port de service d'un document WSDL (type de port) : ses opérations, sa liaison, son adresse et sa version SOAP.
 */
public class XmlElement implements Node2
{
	private final FullScreenView key;
	private Port owner;
	private ZRScrollListener binding;
	private ArrayList<ServiceOperation> operations;
	private SoapVersion soapVersion;
	private String location;
	/**
	 * Vrai si le port n'a été créé que parce qu'il est référencé (pas encore déclaré).
	 */
	private boolean created;

	XmlElement(final FullScreenView key)
	{
		this.key = key;
		owner = null;
		binding = null;
		operations = new ArrayList<ServiceOperation>();
		soapVersion = SoapVersion.VERSION_11;
		location = null;
		created = false;
	}

	final void setOwner(final Port owner)
	{
		this.owner = owner;
	}

	final FullScreenView getKey()
	{
		return key;
	}

	public final Port getPort()
	{
		return owner;
	}

	final void setCreated(boolean created)
	{
		this.created = created;
	}

	public final ZRScrollListener getBinding()
	{
		return binding;
	}

	final void setBinding(ZRScrollListener binding)
	{
		this.binding = binding;
	}

	final void setSoapVersion(SoapVersion soapVersion)
	{
		this.soapVersion = soapVersion;
	}

	final void setLocation(String location)
	{
		this.location = location;
	}

	final ServiceOperation createServiceOperation(String name)
	{
		ServiceOperation r = new ServiceOperation(this, name);
		operations.add(r);
		return r;
	}

	@Override
	public void reset()
	{
		owner = null;
		binding = null;
		if(operations != null)
		{
			operations.clear();
		}
	}

	@Override
	public Service2 getService()
	{
		return owner != null ? owner.getService() : null;
	}
}
