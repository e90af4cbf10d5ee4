package fr.pcsoft.wdjava.core.serialization.json;

/**
 * Flux de désérialisation JSON (voir {@link fr.pcsoft.wdjava.core.serialization.ISerializable}).
 */
public class JsonDeserializer
{
}
