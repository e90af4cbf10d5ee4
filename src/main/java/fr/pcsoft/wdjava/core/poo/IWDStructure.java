package fr.pcsoft.wdjava.core.poo;

/**
 * Marque les classes qui représentent une structure WLangage.
 */
public interface IWDStructure extends StructureInstance
{
}
