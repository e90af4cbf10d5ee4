/*
 * Stores what the WSDL reader finds for one port type operation through package-private setters;
 * publicly, only the owning port can be read back. The name is never null because null becomes an
 * empty string. The fault list stays null until setFaults is called.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Opération d'un type de port : son entrée, sa sortie, ses erreurs et l'opération de liaison qui lui correspond.
 */
public class ServiceOperation
{
	private final XmlElement servicePort;
	private final String name;
	private String headerRef;
	private String location;
	private OperationInput input;
	private OperationOutput output;
	private LinkedList<OperationFault> faults;
	private Operation operation;

	ServiceOperation(XmlElement servicePort,String name)
	{
		this.servicePort = servicePort;
		this.name = name != null ? name : "";
	}

	public final XmlElement getServicePort()
	{
		return servicePort;
	}

	final void setHeaderRef(String headerRef)
	{
		this.headerRef = headerRef;
	}

	final void setLocation(String location)
	{
		this.location = location;
	}

	final void setInput(OperationInput input)
	{
		this.input = input;
	}

	final void setOutput(OperationOutput output)
	{
		this.output = output;
	}

	final void setFaults(Collection<OperationFault> faults)
	{
		// The faults are copied, so later changes to the caller's collection do not affect this
		// operation; a null collection throws NullPointerException.
		this.faults = new LinkedList<OperationFault>(faults);
	}

	final void setOperation(Operation operation)
	{
		this.operation = operation;
	}
}
