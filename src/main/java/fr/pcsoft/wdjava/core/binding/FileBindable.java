package fr.pcsoft.wdjava.core.binding;

/**
 * Objet qui peut être lié à un fichier de données.
 */
public interface FileBindable
{
}
