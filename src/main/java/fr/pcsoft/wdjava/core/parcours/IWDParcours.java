package fr.pcsoft.wdjava.core.parcours;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Parcours d'un objet (instruction POUR TOUT).
 * <br>Utilisation : tant que testParcours() renvoie vrai, l'élément courant est disponible ; finParcours() termine le parcours.
 */
public interface IWDParcours
{
	/**
	 * Passe à l'élément suivant.
	 *
	 * @return true si un élément est disponible, false si le parcours est terminé.
	 */
	public boolean testParcours();

	/**
	 * Termine le parcours.
	 */
	public void finParcours();

	/**
	 * Remet le parcours à son début.
	 */
	public void reset();

	/**
	 * Libère les références tenues par le parcours.
	 */
	public void release();

	/**
	 * @return l'objet parcouru.
	 */
	public WDObjet getSource();

	/**
	 * @return la position courante du parcours.
	 */
	public int getIndex();

	/**
	 * @return la variable de boucle du parcours.
	 */
	public WDObjet getVariableParcours();

	/**
	 * @return l'élément courant du parcours.
	 */
	public Object getElementCourant();
}
