package fr.pcsoft.wdjava.core.serialization.binary;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sérialisation binaire : les valeurs sont écrites à la suite, dans l'ordre, sans leur nom
 * (relues dans le même ordre par {@link BinaryDeserializer}).
 */
public class BinarySerializer
{
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(buffer);
	private int depth = 0;

	/** Début d'un objet composé (rien n'est écrit). */
	public void beginObject()
	{
		depth++;
	}

	/** Fin de l'objet composé ouvert par {@link #beginObject()}. */
	public void endObject()
	{
		if (depth > 0)
		{
			depth--;
		}
	}

	public void writeInt(String name, int value)
	{
		try
		{
			out.writeInt(value);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void writeString(String name, String value)
	{
		try
		{
			out.writeUTF(value != null ? value : "");
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Octets écrits. */
	public byte[] toByteArray()
	{
		return buffer.toByteArray();
	}
}
