package fr.pcsoft.wdjava.core.parcours;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Objet dont les valeurs peuvent être parcourues (POUR TOUT).
 */
public interface IWDTraversable extends Traversal
{
	/**
	 * Crée un parcours de l'objet.
	 *
	 * @see IParcourable#creerParcours(WDObjet, WDObjet, WDObjet, WDObjet, boolean, boolean)
	 */
	public IWDParcours createTraversal(WDObjet variable, WDObjet indice, WDObjet cle, WDObjet condition, boolean sensInverse, boolean parcoursSouple);
}
