package fr.pcsoft.wdjava.core.binding;

/**
 * Liaison d'un champ à une donnée.
 */
public interface DataBinding
{
	/**
	 * @return true si la liaison est active.
	 */
	public boolean isActive();
}
