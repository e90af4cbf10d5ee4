package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Entrée d'une opération de type de port.
 */
public class OperationInput extends NamedElement
{
	public OperationInput()
	{
		super();
	}
}
