package fr.pcsoft.wdjava.etat;

/**
 * Champ "état interne" d'un état : il imprime, à sa place dans l'état, un autre état (l'état source).
 */
public class WDChampEtatInterne extends WDChampEtat
{
	/**
	 * Etat imprimé par le champ (fixé par le code généré, null sinon).
	 */
	protected WDEtat etatSource = null;

	/**
	 * Etat imprimé par le champ (null s'il n'en a pas).
	 */
	public WDEtat getEtatSource()
	{
		return etatSource;
	}
}
