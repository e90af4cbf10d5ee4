package fr.pcsoft.wdjava.core.binding;

/**
 * Objet lié à une source de type T.
 */
public interface Binding<T>
{
}
