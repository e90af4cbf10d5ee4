package fr.pcsoft.wdjava.core.serialization;

/**
 * Type WLangage sérialisable : voir {@link ISerializable}.
 */
public interface WDSerializable extends ISerializable
{
}
