package fr.pcsoft.wdjava.core.serialization;

/**
 * Erreur levée pendant la sérialisation ou la désérialisation d'une valeur.
 */
public class SerializationException extends Exception
{
	public SerializationException(String message)
	{
		super(message);
	}
}
