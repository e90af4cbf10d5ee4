package fr.pcsoft.wdjava.ui.champs;

import java.util.Iterator;

import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Interface pour un champ qui peut avoir des fils.
 */
public interface ChampFilsContainer {
	/**
	 * Renvoie le champ fils.
	 * 
	 * @param name Nom du champ fils.
	 * @return Champ fils
	 */
	UIElement getFils(String name);

	/**
	 * Renvoie un champ fils.
	 * 
	 * @param i Valeur identifiant le fils.
	 * @return Fils correspondant
	 */
	UIElement getFils(long i);

	/**
	 * Renvoie l'itérateur parcourant les fils directs du champ donné.<br>
	 * 
	 * @return itérateur parcourant les fils directs du champ donnée
	 */
	Iterator getLstFils();

	UIElement getFilsDirect(String fieldName);

	/**
	 * Supprime une association objet <-> PCode pour cet objet (si elle existe).
	 * 
	 * @param ui Objet pour lequel il faut supprimer l'association.
	 */
	void removeObjAPCode(UIElement ui);

	boolean contains(UIElement ui);
}
