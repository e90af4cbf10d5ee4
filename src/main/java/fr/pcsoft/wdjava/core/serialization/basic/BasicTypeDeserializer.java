package fr.pcsoft.wdjava.core.serialization.basic;

import fr.pcsoft.wdjava.core.serialization.binary.BinaryDeserializer;

/**
 * Relecture d'un flux écrit par {@link BasicTypeSerializer}.
 */
public class BasicTypeDeserializer extends BinaryDeserializer
{
	public BasicTypeDeserializer(byte[] data)
	{
		super(data);
	}
}
