package fr.pcsoft.wdjava.core.source;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Source d'une valeur.
 */
public interface Source
{
	/**
	 * @return la valeur fournie par la source
	 */
	WDObjet getValue();
}
