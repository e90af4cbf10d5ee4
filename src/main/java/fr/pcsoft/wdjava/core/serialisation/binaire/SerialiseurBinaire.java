package fr.pcsoft.wdjava.core.serialisation.binaire;

import fr.pcsoft.wdjava.core.serialization.binary.BinarySerializer;

/**
 * Nom français de {@link BinarySerializer} (utilisé par les classes WL).
 */
public class SerialiseurBinaire extends BinarySerializer
{
	public void debutObjet()
	{
		beginObject();
	}

	public void finObjet()
	{
		endObject();
	}
}
