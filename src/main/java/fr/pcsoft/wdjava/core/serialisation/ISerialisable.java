/*
 * Lets WL classes be reached through the generic ISerializable streams while they work with the
 * French-named stream classes. A class overrides the four French overloads; by default each throws
 * a SerialisationException carrying the class's simple name. The four overridden generic overloads
 * check the stream's runtime type and forward to the matching French overload, so the generic
 * calls still reach a class that only overrides the French methods. Any other stream of the same
 * base type ends in the same exception, for example a BasicTypeSerializer that ISerializable's
 * basic-type overload passes on as a BinarySerializer.
 */
package fr.pcsoft.wdjava.core.serialisation;

import fr.pcsoft.wdjava.core.serialisation.binaire.DeserialiseurBinaire;
import fr.pcsoft.wdjava.core.serialisation.binaire.SerialiseurBinaire;
import fr.pcsoft.wdjava.core.serialisation.xml.DeserialiseurXML;
import fr.pcsoft.wdjava.core.serialisation.xml.SerialiseurXML;
import fr.pcsoft.wdjava.core.serialization.ISerializable;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.core.serialization.binary.BinaryDeserializer;
import fr.pcsoft.wdjava.core.serialization.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.serialization.xml.XmlDeserializer;
import fr.pcsoft.wdjava.core.serialization.xml.XmlSerializer;

import java.io.IOException;

/**
 * {@link ISerializable} des classes WL, qui lisent et écrivent par les flux français ; les flux
 * français reçus sous leur type de base y sont renvoyés.
 */
public interface ISerialisable extends ISerializable
{
	default void serialize(SerialiseurBinaire serialiseur) throws IOException, SerializationException
	{
		throw new SerialisationException(getClass().getSimpleName());
	}

	default void deserialize(DeserialiseurBinaire deserialiseur) throws SerializationException
	{
		throw new SerialisationException(getClass().getSimpleName());
	}

	default void serialize(SerialiseurXML serialiseur) throws IOException, SerializationException
	{
		throw new SerialisationException(getClass().getSimpleName());
	}

	default void deserialize(DeserialiseurXML deserialiseur) throws SerializationException
	{
		throw new SerialisationException(getClass().getSimpleName());
	}

	@Override
	default void serialize(BinarySerializer serializer) throws IOException, SerializationException
	{
		if (serializer instanceof SerialiseurBinaire)
		{
			// The cast makes Java pick the SerialiseurBinaire overload. Without it this call would
			// select this same method and recurse until the stack overflows.
			serialize((SerialiseurBinaire) serializer);
		}
		else
		{
			// The exception is the French subtype, so callers that catch SerializationException
			// still receive it.
			throw new SerialisationException(getClass().getSimpleName());
		}
	}

	@Override
	default void deserialize(BinaryDeserializer deserializer) throws SerializationException
	{
		if (deserializer instanceof DeserialiseurBinaire)
		{
			deserialize((DeserialiseurBinaire) deserializer);
		}
		else
		{
			throw new SerialisationException(getClass().getSimpleName());
		}
	}

	@Override
	default void deserialize(XmlDeserializer deserializer) throws SerializationException
	{
		if (deserializer instanceof DeserialiseurXML)
		{
			deserialize((DeserialiseurXML) deserializer);
		}
		else
		{
			throw new SerialisationException(getClass().getSimpleName());
		}
	}

	@Override
	default void serialize(XmlSerializer serializer) throws IOException, SerializationException
	{
		if (serializer instanceof SerialiseurXML)
		{
			serialize((SerialiseurXML) serializer);
		}
		else
		{
			throw new SerialisationException(getClass().getSimpleName());
		}
	}
}
