package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;

/**
 * Tableau WLangage vu de l'extérieur (tableaux simples, fixes...) : dimensions, allocateur des éléments et ajout.
 */
public abstract class WDTableauObserver extends ContainerBase
{
	/**
	 * @return le nombre de dimensions du tableau.
	 */
	public abstract int getDimensionCount();

	/**
	 * @return l'allocateur des éléments (null pour un type simple).
	 */
	public abstract IWDAllocateur getAllocator();

	/**
	 * Ajoute un élément à la fin du tableau.
	 *
	 * @param valeur valeur ajoutée.
	 * @param option 1 pour ajouter l'objet lui-même (par référence), 0 pour en ajouter une copie.
	 * @return l'indice (base 1) de l'élément ajouté.
	 */
	public abstract int addElement(WDObjet valeur, int option);
}
