package fr.pcsoft.wdjava.core.binding;

/**
 * Gestionnaire des liaisons d'un champ à sa source de données.
 */
public interface BindingManager
{
	/**
	 * @return le mode d'accès à la source de données.
	 */
	public AccessMode getAccessMode();
}
