package fr.pcsoft.wdjava.core.serialisation.binaire;

import fr.pcsoft.wdjava.core.serialization.binary.BinaryDeserializer;

/**
 * Nom français de {@link BinaryDeserializer} (utilisé par les classes WL).
 */
public class DeserialiseurBinaire extends BinaryDeserializer
{
	public DeserialiseurBinaire(byte[] donnees)
	{
		super(donnees);
	}
}
