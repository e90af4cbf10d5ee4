package fr.pcsoft.wdjava.core.serialization.basic;

import fr.pcsoft.wdjava.core.serialization.binary.BinarySerializer;

/**
 * Flux de sérialisation dédié aux types de base : même écriture que le format binaire.
 */
public class BasicTypeSerializer extends BinarySerializer
{
}
