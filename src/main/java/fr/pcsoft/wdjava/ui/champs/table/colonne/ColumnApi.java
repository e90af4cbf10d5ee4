package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.RuptureRowFactory;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

/**
 * Colonne d'une table : donne le champ qui affiche ses cellules, la table et l'accès aux cellules.
 */
public interface ColumnApi
{
	/**
	 * Champ utilisé pour afficher/éditer les cellules de la colonne.
	 */
	ChampHost getChamp();

	/**
	 * Table à laquelle appartient la colonne.
	 */
	WDObjet getTable();

	/**
	 * Clone la colonne sous le nom donné.
	 */
	ColumnApi cloneColumn(String nom);

	/**
	 * Accès à la cellule de la colonne à la ligne donnée (indice interne).
	 */
	WDObjet getProxy(int indice);

	/**
	 * Valeur affichée dans la cellule de la ligne courante.
	 */
	RuptureRowFactory getValeurAffichee();

	/**
	 * Passe en édition la cellule de la colonne à la ligne donnée.
	 *
	 * @return true si l'édition a commencé.
	 */
	boolean editCell(int indice);

	boolean isEditable();

	/**
	 * true si un clic sur la cellule inverse directement sa valeur (interrupteur...) au lieu de l'éditer.
	 */
	boolean isToggleValueOnClick();
}
