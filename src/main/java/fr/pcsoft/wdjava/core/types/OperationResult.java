package fr.pcsoft.wdjava.core.types;

/**
 * Valeur simple renvoyée par les opérateurs des chaînes.
 */
public abstract class OperationResult extends RuptureRowFactory
{
}
