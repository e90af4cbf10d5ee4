/*
 * Reads values back in exactly the order BinarySerializer wrote them, because the stream holds no
 * names or type markers.
 */
package fr.pcsoft.wdjava.core.serialization.binary;

import fr.pcsoft.wdjava.core.serialization.SerializationException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Relecture d'un flux écrit par {@link BinarySerializer} (valeurs dans l'ordre d'écriture).
 */
public class BinaryDeserializer
{
	private final DataInputStream in;

	public BinaryDeserializer(byte[] data)
	{
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	public int readInt(String name) throws SerializationException
	{
		// If fewer than four bytes remain, the read raises an EOFException, which becomes a
		// SerializationException.
		try
		{
			return in.readInt();
		}
		catch (IOException e)
		{
			throw new SerializationException(e.getMessage());
		}
	}

	public String readString(String name) throws SerializationException
	{
		try
		{
			// Expects the length-prefixed form written by writeUTF. A truncated or malformed
			// string also becomes a SerializationException.
			return in.readUTF();
		}
		catch (IOException e)
		{
			throw new SerializationException(e.getMessage());
		}
	}
}
