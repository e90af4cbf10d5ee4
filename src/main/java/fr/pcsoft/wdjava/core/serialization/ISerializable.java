/*
 * Declares one serialize and one deserialize overload for each kind of stream (binary, basic-type,
 * XML, JSON). All have default bodies, so an implementing type overrides only the formats it
 * supports. Each unsupported format throws a SerializationException whose message is the
 * implementing class's simple name. The basic-type overloads have no format of their own: they
 * forward to the binary overloads.
 */
package fr.pcsoft.wdjava.core.serialization;

import fr.pcsoft.wdjava.core.serialization.basic.BasicTypeDeserializer;
import fr.pcsoft.wdjava.core.serialization.basic.BasicTypeSerializer;
import fr.pcsoft.wdjava.core.serialization.binary.BinaryDeserializer;
import fr.pcsoft.wdjava.core.serialization.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.serialization.json.JsonDeserializer;
import fr.pcsoft.wdjava.core.serialization.json.JsonSerializer;
import fr.pcsoft.wdjava.core.serialization.xml.XmlDeserializer;
import fr.pcsoft.wdjava.core.serialization.xml.XmlSerializer;

import java.io.IOException;

/**
 * Valeur sérialisable (binaire, XML, JSON). Un format que le type ne gère pas lève une
 * {@link SerializationException}.
 */
public interface ISerializable
{
	default void serialize(BinarySerializer serializer) throws IOException, SerializationException
	{
		throw new SerializationException(getClass().getSimpleName());
	}

	default void deserialize(BinaryDeserializer deserializer) throws SerializationException
	{
		throw new SerializationException(getClass().getSimpleName());
	}

	/** Flux dédié aux types de base : à défaut, celui du format binaire. */
	default void serialize(BasicTypeSerializer serializer) throws IOException, SerializationException
	{
		// BasicTypeSerializer extends BinarySerializer, so this cast always succeeds. It selects
		// the binary overload, which gets any override in the implementing class.
		serialize((BinarySerializer) serializer);
	}

	default void deserialize(BasicTypeDeserializer deserializer) throws SerializationException
	{
		deserialize((BinaryDeserializer) deserializer);
	}

	default void serialize(XmlSerializer serializer) throws IOException, SerializationException
	{
		throw new SerializationException(getClass().getSimpleName());
	}

	default void deserialize(XmlDeserializer deserializer) throws SerializationException
	{
		throw new SerializationException(getClass().getSimpleName());
	}

	/**
	 * Only the JSON overloads declare no IOException.
	 */
	default void serialize(JsonSerializer serializer) throws SerializationException
	{
		throw new SerializationException(getClass().getSimpleName());
	}

	default void deserialize(JsonDeserializer deserializer) throws SerializationException
	{
		throw new SerializationException(getClass().getSimpleName());
	}
}
