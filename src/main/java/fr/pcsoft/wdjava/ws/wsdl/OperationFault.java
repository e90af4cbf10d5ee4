package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Erreur d'une opération de type de port.
 */
public class OperationFault extends NamedElement
{
	public OperationFault()
	{
		super();
	}
}
