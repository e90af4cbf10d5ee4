package fr.pcsoft.wdjava.ui.liaison.fichier;

import fr.pcsoft.wdjava.core.binding.BindingManager;

/**
 * Liaison d'un champ à un fichier de données.
 */
public interface FileDataLink extends BindingManager
{
}
