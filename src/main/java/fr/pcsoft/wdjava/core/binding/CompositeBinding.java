package fr.pcsoft.wdjava.core.binding;

/**
 * Liaison composée de plusieurs éléments.
 */
public interface CompositeBinding
{
	/**
	 * @param index indice (base 0) de l'élément.
	 * @return l'élément, ou null s'il n'existe pas.
	 */
	public BindingItem getItem(int index);
}
