package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Sortie d'une opération de type de port.
 */
public class OperationOutput extends NamedElement
{
	public OperationOutput()
	{
		super();
	}
}
