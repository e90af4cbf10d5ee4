package fr.pcsoft.wdjava.core.binding;

/**
 * Elément d'une liaison composée.
 */
public interface BindingItem
{
	/**
	 * @return la valeur liée à l'élément.
	 */
	public Object getValue();
}
