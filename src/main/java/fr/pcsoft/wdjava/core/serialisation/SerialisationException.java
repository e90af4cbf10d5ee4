package fr.pcsoft.wdjava.core.serialisation;

import fr.pcsoft.wdjava.core.serialization.SerializationException;

/**
 * Nom français de {@link SerializationException} (utilisé par les classes WL).
 */
public class SerialisationException extends SerializationException
{
	public SerialisationException(String message)
	{
		super(message);
	}
}
