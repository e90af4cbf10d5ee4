package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.ws.schema.ValueType;

/**
 * Noms et types des paramètres d'une opération, dans l'ordre.
 */
public class Storable
{
	public final String[] names;
	public final ValueType[] types;

	public Storable(int count)
	{
		names = new String[count];
		types = new ValueType[count];
	}
}
