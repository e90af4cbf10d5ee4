package fr.pcsoft.wdjava.core.types.collection.tableau;

/**
 * Tableau simple d'éléments de type WL donné : voir {@link WDTableauSimple}.
 */
public class SimpleArray extends WDTableauSimple
{
	public SimpleArray(int nbrDimensions, int[] nbrElements, int indice, int typeWL)
	{
		super(nbrDimensions, nbrElements, indice, typeWL);
	}

	/**
	 * Nombre d'éléments du tableau.
	 */
	public final long getNbElements()
	{
		return getNbElementTotal();
	}
}
