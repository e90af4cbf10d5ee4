package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Interface de base définissant le comportement
 * des factories d'instances
 * @param <T> Le type d'instances géré par le Factory
 */
public interface ObjetFactory<T extends WDObjet>
{
	/**
	 * Créé une nouvelle instance.
	 */
	public T create();
}
