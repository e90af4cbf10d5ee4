package fr.pcsoft.wdjava.core.parcours;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Objet qui peut être parcouru par l'instruction POUR TOUT.
 */
public interface IParcourable extends Traversal
{
	/**
	 * Crée un parcours de l'objet.
	 *
	 * @param variable variable de boucle (élément).
	 * @param indice variable recevant l'indice de l'élément (ou null).
	 * @param cle variable recevant la clé de l'élément (ou null).
	 * @param condition condition du parcours (ou null).
	 * @param sensInverse true pour un parcours de la fin vers le début.
	 * @param parcoursSouple true pour tolérer la modification de l'objet pendant le parcours.
	 * @return le parcours.
	 */
	public IWDParcours creerParcours(WDObjet variable, WDObjet indice, WDObjet cle, WDObjet condition, boolean sensInverse, boolean parcoursSouple);
}
